/*
 * Runs the near tab against the loopback server and checks four things: the order of the grid,
 * messages sent through the popup, category filtering with the chosen category saved in
 * preferences, and the own-tile and back-button behaviour. Each test seeds members into the store,
 * opens the app for one of them through AppRun and waits on the main looper for the grid to fill.
 * The helpers read what the grid shows by binding fresh view holders, not by inspecting the list's
 * child views. Every test starts and ends with AppState reset.
 */
package kr.co.torrinia.near;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kr.co.torrinia.AppRun;
import kr.co.torrinia.AppState;
import kr.co.torrinia.MainActivity;
import kr.co.torrinia.ProfileModifyActivity;
import kr.co.torrinia.R;
import kr.co.torrinia.common.GeoPoint;

import loopback.ChatServer;
import loopback.Store;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The near tab: grid of nearby members by category, the message popup, own tile, back twice. */
@RunWith(RobolectricTestRunner.class)
public class NearTest {

	/**
	 * Kept from open() so the back-button test can check that the main activity, not the near tab,
	 * is the one that finishes.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		AppState.resetState();
		AppRun.server().store.users.clear(); // the grid shows every member: only this test's
		// The device location is pinned to the same spot as the seeded viewers, so distance order
		// depends only on the other members' coordinates.
		GeoPoint.latitude = 33.25;
		GeoPoint.longitude = 126.41;
	}

	@After
	public void reset() {
		AppState.resetState();
	}

	private NearActivity open(Store.User me) {
		main = AppRun.start(me.deviceId);
		NearActivity near = (NearActivity) AppRun.tab(main, "near");
		settle(near);
		return near;
	}

	private static void settle(NearActivity near) {
		// Calls idle up to 30 times. It stops early once the grid has rows or the empty view is
		// showing, so a category with no members ends the loop as well.
		for (int i = 0; i < 30 && near.adapter.getItemCount() == 0 && near.emptyView.getVisibility() != View.VISIBLE; i++) AppRun.idle();
	}

	private static void click(NearActivity near, int buttonId) {
		near.findViewById(buttonId).performClick();
		// Clearing the rows after the click makes settle wait for the new category's result.
		// Without it, settle would return at once on the old rows.
		near.adapter.setItems(new ArrayList<kr.co.torrinia.models.UserSummary>(), false);
		settle(near);
	}

	/** The tile the adapter binds for position. */
	private static NearItemView tile(NearActivity near, int position) {
		// A new holder is created and bound on every call, so each tile reflects the adapter's
		// current items.
		NearViewHolder holder = near.adapter.createViewHolder(near.nearList, 0);
		near.adapter.bindViewHolder(holder, position);
		return holder.view;
	}

	private static List<String> names(NearActivity near) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < near.adapter.getItemCount(); i++) names.add(tile(near, i).nameText.getText().toString());
		return names;
	}

	private static int birthYear(int age) {
		// The tiles show year difference plus one. In a year Y, age 27 gives birth year Y−26,
		// which the screen shows as 27세.
		return Calendar.getInstance().get(Calendar.YEAR) - age + 1;
	}

	@Test
	public void nearestWomenFirstAndAMessageReachesTheServer() throws Exception {
		Store.User me = AppRun.user("dev-near1", "근처남", "M", 1990, 33.25, 126.41);
		me.point = 100;
		// About 0.001 degrees from the device, far closer than the member at 33.40, 126.60, so
		// this member's tile comes first.
		Store.User close = AppRun.user("dev-near2", "가까운여자님", "F", birthYear(27), 33.251, 126.411);
		AppRun.user("dev-near3", "먼여자", "F", birthYear(41), 33.40, 126.60);
		NearActivity near = open(me);

		// the age suffix reads 세; long nicknames are cut to five letters
		assertEquals(Arrays.asList("가까운여자 27세", "먼여자 41세"), names(near));
		// Tapping another member's tile opens the message popup that is read back below.
		tile(near, 0).performClick();
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) popup.findViewById(R.id.inputEt)).setText("안녕하세요 근처에 계시네요");
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Sending is asynchronous, so the test idles up to 30 times until the store holds a
		// pending message for the recipient.
		for (int i = 0; i < 30 && ChatServer.pending(AppRun.server().store, close.id).isEmpty(); i++) AppRun.idle();
		JSONObject sent = ChatServer.pending(AppRun.server().store, close.id).get(0);
		assertEquals("talk", sent.getString("msgType"));
		assertEquals("안녕하세요 근처에 계시네요", sent.getString("msg"));
		assertEquals(me.id, sent.getString("userid"));
		assertEquals("안녕하세요 근처에 계시네요", AppState.lastSentMessage);
	}

	@Test
	public void categoriesFilterBySexAndAgeDecadeAndAreKept() {
		Store.User me = AppRun.user("dev-cat1", "분류나", "F", birthYear(46), 33.25, 126.41);
		AppRun.user("dev-cat2", "이십대", "M", birthYear(25), 33.252, 126.41);
		AppRun.user("dev-cat3", "삼십대", "M", birthYear(39), 33.253, 126.41);
		AppRun.user("dev-cat4", "오십대", "M", birthYear(55), 33.254, 126.41);
		NearActivity near = open(me);

		// At first only the viewer's own tile is listed. The three men appear only once the male
		// category is chosen.
		assertEquals(Arrays.asList("분류나 46세"), names(near));
		click(near, R.id.category_male);
		assertEquals(Arrays.asList("이십대 25세", "삼십대 39세", "오십대 55세"), names(near));
		click(near, R.id.category_30);
		assertEquals(Arrays.asList("삼십대 39세"), names(near));
		// 40 takes everyone from forty up, women and men
		click(near, R.id.category_40);
		assertEquals(Arrays.asList("분류나 46세", "오십대 55세"), names(near));
		// Selecting an age button clears the one picked before it.
		assertTrue(near.button40.isSelected() && !near.button30.isSelected());
		// nobody in their teens: the empty text shows
		click(near, R.id.category_10);
		assertEquals(View.VISIBLE, near.emptyView.getVisibility());
		assertEquals(View.GONE, near.nearList.getVisibility());

		// The last category is kept under NEARCATEGORY in the preferences file named after the
		// package.
		assertEquals("10", near.getSharedPreferences(near.getPackageName(), Context.MODE_PRIVATE).getString("NEARCATEGORY", ""));
		// a new near screen starts on the kept category
		near = Robolectric.buildActivity(NearActivity.class).setup().get();
		assertEquals("10", near.category);
		assertTrue(near.button10.isSelected());
	}

	@Test
	public void ownTileOpensProfileEditAndBackTwiceExits() {
		// The viewer is the only member in the store, so tile 0 is the viewer's own.
		NearActivity near = open(AppRun.user("dev-own", "나자신", "F", 1995, 33.25, 126.41));
		tile(near, 0).performClick();
		assertEquals(ProfileModifyActivity.class.getName(), Shadows.shadowOf(near).getNextStartedActivity().getComponent().getClassName());

		// The first back press only shows a toast. The second one finishes the main activity that
		// hosts the tab.
		near.onBackPressed();
		assertEquals(near.getString(R.string.message_back_pressed), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		near.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
