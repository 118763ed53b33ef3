package kr.co.torrinia.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showToastRes(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/** An empty text shows nothing (the block store returns "" when there is nothing to say). */
	public static void showToastText(Context context, String text) {
		if (text != null && text.length() > 0) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
