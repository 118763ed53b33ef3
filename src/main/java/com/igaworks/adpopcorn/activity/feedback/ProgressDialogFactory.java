/*
 * Supplies a translucent no-title theme and a dialog whose only content is a default ProgressBar
 * spinner. getTheme ignores its context.
 */
package com.igaworks.adpopcorn.activity.feedback;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The spinner shown while a request is under way. */
public class ProgressDialogFactory {

	public static int getTheme(Context context) {
		return android.R.style.Theme_Translucent_NoTitleBar;
	}

	public static class LoadingDialog extends Dialog {
		public LoadingDialog(Context context, int theme) {
			super(context, theme);
			setContentView(new ProgressBar(context));
		}
	}
}
