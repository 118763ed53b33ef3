package kr.co.torrinia;

import android.widget.CompoundButton;
import android.widget.Toast;

/**
 * Keeps the video-talk write screen's profile-photo box unchecked while the member has no profile
 * photo.
 */
class ProfileCheckListener implements CompoundButton.OnCheckedChangeListener {
	final FaceTalkWriteActivity activity;

	ProfileCheckListener(FaceTalkWriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.showProfileCheck.setChecked(false);
			Toast.makeText(activity.context, "프로필 사진 등록 후에 체크해주세요", Toast.LENGTH_SHORT).show();
		}
	}
}
