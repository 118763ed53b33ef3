/*
 * Click handler that closes the profile edit screen by calling finish on the activity it holds.
 */
package kr.co.torrinia;

import android.view.View;

class ProfileModifyCloseListener implements View.OnClickListener {

	final ProfileModifyActivity activity;
	
	ProfileModifyCloseListener (ProfileModifyActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
