package kr.co.torrinia.consult;

import android.content.DialogInterface;

/**
 * Removes the key from the list that matches type, then redraws. photoIds.remove drops only the
 * first equal entry.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ConsultWriteActivity activity;
	final String type, key;
	DeleteConfirmListener(ConsultWriteActivity activity, String type, String key) {
		this.activity = activity;
		this.type = type;
		this.key = key;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(type.equals("photo")) {
			activity.photoIds.remove(key);
		} else if(type.equals("attach")) {
			activity.attachments.remove(key);
		}
		activity.refreshPhotos();
	}
}
