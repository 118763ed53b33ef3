/*
 * Holds a WebviewActivity and a Context and defines no methods.
 */
package kr.co.torrinia;

import android.content.Context;

class WebviewHelper {
	final WebviewActivity activity;
	private Context context;

	public WebviewHelper(WebviewActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
}
