/*
 * Starts ProfileModifyActivity with an intent that carries no extras when the bound view is
 * tapped.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class ProfileEditClickListener implements View.OnClickListener {

	final MoreActivity activity;

	ProfileEditClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ProfileModifyActivity.class);
		activity.startActivity(intent);
	}

}
