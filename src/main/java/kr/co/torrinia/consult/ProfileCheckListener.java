/*
 * Forces the show-profile-photo box back to unchecked unless AppState.photoYN is "Y", with a
 * toast. It reacts to every change, including unchecking and WriteFormCallback setting the box.
 */
package kr.co.torrinia.consult;

import android.widget.CompoundButton;
import android.widget.Toast;

import kr.co.torrinia.AppState;

class ProfileCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ConsultWriteActivity activity;
	ProfileCheckListener(ConsultWriteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(AppState.photoYN.equals("Y") == false) {
			activity.showProfileCheck.setChecked(false);
			Toast.makeText(activity.context, "프로필 사진 등록 후에 체크해주세요", Toast.LENGTH_SHORT).show();
		}
	}
}
