/*
 * Click handler for the empty thumbnail slots; a tap only asks the write screen to open the image
 * picker.
 */
package kr.co.torrinia.consult;

import android.view.View;

class AddPhotoListener implements View.OnClickListener {
	final ConsultWriteActivity activity;
	AddPhotoListener(ConsultWriteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.openImagePicker();
	}
}
