package kr.co.torrinia;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery chooser for a new profile photo. The result comes back to
 * ProfileModifyActivity.onActivityResult with request code 0.
 */
class ProfilePhotoPickListener implements View.OnClickListener {
	final ProfileModifyActivity activity;

	ProfilePhotoPickListener(ProfileModifyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent photoPicker = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(Intent.createChooser(photoPicker, "File Chooser"), 0);
	}
}
