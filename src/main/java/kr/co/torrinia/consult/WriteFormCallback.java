/*
 * When GetLastContentTask succeeds, fills the write form from the last saved content: quantity,
 * server photo ids, the profile-photo checkbox and, if non-empty, the text. It calls refreshPhotos
 * after that check, so the thumbnail row is drawn even on failure.
 */
package kr.co.torrinia.consult;

import android.util.Log;

import kr.co.torrinia.consult.task.GetLastContentTask;
import kr.co.torrinia.models.TaskCallback;

class WriteFormCallback implements TaskCallback<GetLastContentTask> {
	final ConsultWriteActivity activity;
	WriteFormCallback(ConsultWriteActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFinished(GetLastContentTask task) {
		if(task.isSucceeded()) {
			String content = task.getContent();
			
			activity.quantitySpinner.setSelection(activity.quantityAdapter.getPosition(task.getChoco()));
			
			// SET PHOTOS
			
			if(task.getPhotoYN().equals("Y")) {
				// split takes a regex, hence the escaped bar; empty pieces, such as the one
				// between "a||b", are skipped.
				String[] photos = task.getPhoto().split("\\|");
				for(int i = 0 ; i < photos.length ; i++) {
					if(photos[i].length() > 0) {
						activity.photoIds.add(photos[i]);
						Log.d("ConsultWriteActivity", photos[i]);
					}
				}
			}
			
			// CHECK PROFILE PHOTO
			
			activity.showProfileCheck.setChecked(task.isShowProfilePhoto());
			
			// SET CONTENT TEXT
			
			if(content.length() > 0) {
				activity.contentEdit.setText(content);
			}
		}
		activity.refreshPhotos();
	}
}
