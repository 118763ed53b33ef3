/*
 * Forces the profile-photo checkbox back to unchecked on every change and shows a toast; the
 * nested callback from setChecked(false) finds no change, so it stops there.
 */
package kr.co.torrinia;

import android.widget.CompoundButton;
import android.widget.Toast;

class ProfilePhotoCheckListener implements CompoundButton.OnCheckedChangeListener {
	final TalkWriteActivity activity;

	ProfilePhotoCheckListener(TalkWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.activity.profileCheck.setChecked(false);
		Toast.makeText(this.activity.context, "프로필 사진 등록 후에 체크해주세요", Toast.LENGTH_SHORT).show();
	}
}
