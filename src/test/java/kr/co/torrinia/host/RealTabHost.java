/*
 * Replaces four framework classes for Robolectric tests so that tab activities really start. The
 * shadows for TabHost, TabSpec and TabActivity add no methods of their own, and TabActivityManager
 * stands in for LocalActivityManager. That manager keeps one ActivityController per tab id and
 * tracks a single current id. Each startActivity call pauses the tab being left, then either
 * builds and resumes a new activity or resumes the one already kept for that id.
 */
package kr.co.torrinia.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setting (Robolectric is the app's host): Robolectric's own TabHost, TabSpec and TabActivity
 * shadows only record tab specs and never start a tab's activity, and the framework's
 * LocalActivityManager needs system services the host lacks. These shadows let the real TabHost
 * run and start each tab's activity through Robolectric's ActivityController, with the TabActivity
 * as its parent (getParent() returns it), as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class TabActivityManager {
		/**
		 * Becomes the parent of every tab activity this manager builds, so each one's getParent()
		 * returns it.
		 */
		private Activity parent;
		/**
		 * Each tab's controller is built once and kept here for the manager's whole life, so
		 * switching back to a tab resumes the same activity instead of creating a new one.
		 */
		private final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<String, ActivityController<? extends Activity>>();
		/**
		 * Null until the first startActivity call; after that it always names a key already in
		 * started.
		 */
		private String current;

		@Implementation
		protected void __constructor__(Activity parent, boolean singleMode) {
			this.parent = parent;
		}

		@Implementation
		protected Window startActivity(String id, Intent intent) {
			ActivityController<? extends Activity> controller = started.get(id);
			// Leaving one tab for another pauses the old one first. The lookup cannot be null
			// because current is only set after put.
			if (current != null && !current.equals(id)) started.get(current).pause();
			if (controller == null) {
				try {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
					controller = Robolectric.buildActivity(cls, intent);
				} catch (ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
				// The parent must be set before create(), so that onCreate already sees
				// getParent().
				Shadows.shadowOf(controller.get()).setParent(parent);
				started.put(id, controller);
				// Current is switched before the lifecycle runs, so code inside onCreate or
				// onResume that asks for the current id gets this tab.
				current = id;
				controller.create().start().postCreate(null).resume();
			} else if (!id.equals(current)) {
				current = id;
				controller.resume();
			}
			// The tab activity's window is what TabHost shows as the tab's content.
			return controller.get().getWindow();
		}

		@Implementation
		protected Activity getActivity(String id) {
			ActivityController<? extends Activity> controller = started.get(id);
			return controller == null ? null : controller.get();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current == null ? null : getActivity(current);
		}

		@Implementation
		protected String getCurrentId() {
			return current;
		}

		/**
		 * The TabActivity's lifecycle is not passed on to the tabs. Tab activities move only
		 * through the calls in startActivity, so pausing or destroying the host leaves them as
		 * they are.
		 */
		@Implementation
		protected void dispatchCreate(android.os.Bundle state) {
		}

		@Implementation
		protected android.os.Bundle saveInstanceState() {
			// No tab state is saved, so nothing comes back when the host is recreated.
			return null;
		}

		@Implementation
		protected void dispatchResume() {
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
		}

		@Implementation
		protected void dispatchStop() {
		}

		@Implementation
		protected void dispatchDestroy(boolean finishing) {
		}

		@Implementation
		protected void removeAllActivities() {
		}
	}
}
