/*
 * Prepares a picked photo as the attachment of the talk post being written in TalkWriteActivity.
 * The background step resolves the Intent's Uri to a file path, then decodes and scales the image.
 * It writes the result as PNG to a cache file and stores that File and its name straight into the
 * activity's attachedFile and attachedImageName. onPostExecute then either reports failure or
 * shows the name in attachText and sets photoAttached, which UploadTalkTask reads when the post is
 * sent. The progress dialog's cancel button goes through CancelPhotoTaskListener.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.torrinia.common.FilePathUtils;
import kr.co.torrinia.common.ImageUtils;

class PhotoAttachTask extends AsyncTask<Void, Void, Void> {
	final TalkWriteActivity activity;
	final Intent intent;
	ProgressDialog progressDialog;
	/**
	 * Set only in the catch; onPostExecute reads it on the UI thread after doInBackground has
	 * returned.
	 */
	boolean failed = false;

	PhotoAttachTask(TalkWriteActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	protected Void doInBackground(Void... params) {
		try {
			this.intent.getData();

			String actualPath = FilePathUtils.getPath(this.activity.context, this.intent.getData());
			String[] pathSegments = actualPath.split("/");
			// These are set on the worker thread before decoding, so a later failure still leaves
			// the new name and file in the activity; only photoAttached decides whether they are
			// uploaded.
			this.activity.attachedImageName = pathSegments[pathSegments.length - 1];
			this.activity.attachedFile = new File(this.activity.context.getCacheDir(), this.activity.attachedImageName);
			if (this.activity.attachedFile.exists()) {
				this.activity.attachedFile.delete();
			}
			this.activity.attachedFile.createNewFile();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			Bitmap bitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeFile(actualPath, options), 960);
			FileOutputStream out = new FileOutputStream(this.activity.attachedFile);
			// PNG ignores the quality argument, so the file is lossless, unlike the JPEG that
			// ImagePrepareTask writes.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			bitmap.recycle();
		} catch (Exception e) {
			// A picked item with no path or that is no image ends here; onPostExecute reports it.
			e.printStackTrace();
			failed = true;
		}
		return null;
	}

	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (failed) {
			// No photo goes with the talk after a failed pick.
			this.activity.photoAttached = false;
			Toast.makeText(activity.context, "\uc774\ubbf8\uc9c0\ub97c \ubd88\ub7ec\uc624\ub294 \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
			return;
		}

		this.activity.attachText.setText(activity.getString(R.string.message_photo_attached) + " " + this.activity.attachedImageName);

		// photoAttached makes UploadTalkTask attach attachedFile.
		this.activity.photoAttached = true;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage(activity.getString(R.string.message_loading));
		progressDialog.setCancelable(false);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, this.activity.getString(R.string.btn_cancel), new CancelPhotoTaskListener(this));
		progressDialog.show();
	}
}
