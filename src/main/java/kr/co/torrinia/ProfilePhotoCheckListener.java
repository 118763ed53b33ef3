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
		// Forces the box back to unchecked on every change, whatever the user picked, and shows a
		// toast.
		this.activity.profileCheck.setChecked(false);
		Toast.makeText(this.activity.context, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\u013f\ufffd \u00fc\u0169\ufffd\ufffd\ufffd\u05bc\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
	}
}
