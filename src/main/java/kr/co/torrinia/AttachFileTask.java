/*
 * The background step resolves the picked URI to a path, decodes and scales the image to 960, and
 * writes it under the source file's name in the cache directory. onPostExecute then updates the
 * label on the UI thread.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.torrinia.common.FilePathUtils;
import kr.co.torrinia.common.ImageUtils;

/**
 * Copies the picked image into the cache as a downscaled PNG and marks it for upload with the
 * video talk.
 */
class AttachFileTask extends AsyncTask<Void, Void, Boolean> {
	final FaceTalkWriteActivity activity;
	final Intent intent;

	AttachFileTask(FaceTalkWriteActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Any failure, such as a null path or an undecodable image, returns false, and the
		// activity's fields and label stay as they were.
		try {
			String path = FilePathUtils.getPath(activity.context, intent.getData());
			String name = new File(path).getName();
			// A second pick with the same file name overwrites the earlier cached copy.
			File file = new File(activity.context.getCacheDir(), name);
			Bitmap bitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeFile(path), 960);
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Set only after the file is fully written and read later in onPostExecute.
			activity.attachPath = name;
			activity.attachedFile = file;
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			activity.attachView.setText(activity.getString(R.string.message_photo_attached) + " " + activity.attachPath);
			activity.photoAttached = true;
		}
	}
}
