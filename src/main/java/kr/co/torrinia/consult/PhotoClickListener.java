/*
 * Tap handler for a filled thumbnail. It keeps the slot's type ("photo" or "attach") and key, so
 * the confirm dialog can remove the matching entry.
 */
package kr.co.torrinia.consult;

import android.view.View;

class PhotoClickListener implements View.OnClickListener {
	final ConsultWriteActivity activity;
	final String type, key;
	PhotoClickListener(ConsultWriteActivity activity, String type, String key) {
		this.activity = activity;
		this.type = type;
		this.key = key;
	}
	@Override
	public void onClick(View v) {
		activity.confirmRemove(type, key);
	}
}
