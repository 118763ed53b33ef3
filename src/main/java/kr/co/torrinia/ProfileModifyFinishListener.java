/*
 * Click handler that ends the profile edit screen by calling finish on the activity passed in.
 */
package kr.co.torrinia;

import android.view.View;

class ProfileModifyFinishListener implements View.OnClickListener {

	final ProfileModifyActivity activity;
	
	ProfileModifyFinishListener (ProfileModifyActivity activity) {
		this.activity = activity;
	} // constructor
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
