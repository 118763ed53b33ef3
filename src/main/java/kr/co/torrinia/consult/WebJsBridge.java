/*
 * Object exposed to the notice page's script as "android"; it holds the write activity and its
 * context.
 */
package kr.co.torrinia.consult;

import android.content.Context;

class WebJsBridge {
	final ConsultWriteActivity activity;
	private Context context;
	public WebJsBridge(ConsultWriteActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
}
