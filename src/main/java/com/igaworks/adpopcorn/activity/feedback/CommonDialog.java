/*
 * Builds the whole dialog layout in the constructor: an optional title, the message, an optional
 * caller view, then a right-aligned row of one or two buttons. onCreate installs that layout and
 * sizes the window. The one-button constructor delegates with a null left text.
 */
package com.igaworks.adpopcorn.activity.feedback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The SDK's message dialogs. */
public class CommonDialog {

	/** A title, a message and one or two buttons, widthRatio of the screen wide. */
	public static class MessageDialog extends Dialog {
		/**
		 * Filled before onCreate, so all content exists by the time setContentView runs.
		 */
		private final LinearLayout root;
		/**
		 * Fraction of the display width, e.g. 0.8 on a 1080 px screen gives 864 px.
		 */
		private final float widthRatio;

		public MessageDialog(Context context, int theme, String title, String message, float widthRatio, String buttonText,
				View.OnClickListener listener, boolean showTitle, View extraView) {
			// A null leftText makes the other constructor add only the right button.
			this(context, theme, title, message, widthRatio, null, null, buttonText, listener, showTitle, extraView);
		}

		public MessageDialog(Context context, int theme, String title, String message, float widthRatio, String leftText,
				View.OnClickListener left, String rightText, View.OnClickListener right, boolean showTitle, View extraView) {
			super(context, theme);
			this.widthRatio = widthRatio;
			root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(Color.WHITE);
			root.setPadding(30, 30, 30, 30);
			if (showTitle) addText(title, 20, Color.BLACK);
			addText(message, 16, Color.DKGRAY);
			if (extraView != null) root.addView(extraView);
			LinearLayout buttons = new LinearLayout(context);
			buttons.setGravity(Gravity.END);
			// Added before the right button, so it sits to its left; Gravity.END pushes both to
			// the end.
			if (leftText != null) buttons.addView(button(leftText, left));
			buttons.addView(button(rightText, right));
			root.addView(buttons);
		}

		/**
		 * setTextSize(float) takes sp; the 20 px bottom padding spaces the stacked texts.
		 */
		private void addText(String text, int sp, int color) {
			TextView view = new TextView(getContext());
			view.setText(text);
			view.setTextSize(sp);
			view.setTextColor(color);
			view.setPadding(0, 0, 0, 20);
			root.addView(view);
		}

		private TextView button(String text, View.OnClickListener listener) {
			TextView view = new TextView(getContext());
			view.setText(text);
			view.setTextSize(16);
			view.setTextColor(Color.parseColor("#ff03a95a"));
			view.setPadding(30, 20, 30, 20);
			view.setOnClickListener(listener);
			return view;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, which Android enforces by throwing otherwise.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(root);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// The int cast truncates, e.g. 1080 * 0.85 = 918.0 gives 918.
			lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
			getWindow().setAttributes(lp);
		}
	}
}
