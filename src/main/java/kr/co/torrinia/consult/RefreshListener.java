/*
 * Footer button handler: loads again starting from the current loadedCount, which
 * ConsultListCallback advanced after the last load.
 */
package kr.co.torrinia.consult;

import android.view.View;

class RefreshListener implements View.OnClickListener {
	final ConsultActivity activity;
	RefreshListener(ConsultActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.loadList();
	}
}
