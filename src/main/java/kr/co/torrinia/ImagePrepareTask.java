/*
 * Turns an image picked through an Intent into a scaled JPEG in the app cache and sends it as an
 * "image" chat message. onPreExecute shows a non-cancelable progress dialog whose cancel button
 * goes to TaskCancelListener. doInBackground resolves the Uri to a file path, writes the image to
 * a cache file and returns that File, or null on any exception. onPostExecute dismisses the
 * dialog, then either shows an error toast or hands the file to a ChatManager set up from the
 * activity's targetInfo.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.torrinia.common.FilePathUtils;
import kr.co.torrinia.common.ImageUtils;

class ImagePrepareTask extends AsyncTask<Void, Void, File> {
	final ChatActivity activity;
	final Intent intent;
	ProgressDialog progressDialog;

	ImagePrepareTask(ChatActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	protected File doInBackground(Void... params) {
		File imageFile = null;
		try {
			Uri imageUri = intent.getData();
			String actualPath = FilePathUtils.getPath(this.activity.context, imageUri);
			String[] pathSegments = actualPath.split("/");
			String imageName = pathSegments[pathSegments.length - 1];
			// The cache file takes the source's last path segment as its name, e.g.
			// /sdcard/DCIM/a.jpg gives a.jpg, and replaces any earlier cache file of that name.
			imageFile = new File(this.activity.context.getCacheDir(), imageName);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			imageFile.createNewFile();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			// RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, which halves
			// the decoded bitmap's memory before it is scaled with 960 and written as JPEG at
			// quality 85.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			Bitmap bitmap = ImageUtils.scaleBitmap(BitmapFactory.decodeFile(actualPath, options), 960);
			FileOutputStream out = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			bitmap.recycle();
			return imageFile;
		} catch (Exception e) {
			return null;
		}
	}

	protected void onPostExecute(File result) {
		super.onPostExecute(result);
		progressDialog.dismiss();
		if (result == null) {
			Toast.makeText(activity.context, "\uc774\ubbf8\uc9c0\ub97c \ubd88\ub7ec\uc624\ub294 \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud558\uc600\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
			return;
		}

		ChatManager chatManager = new ChatManager(this.activity.context);
		chatManager.setFromJson(this.activity.targetInfo);
		chatManager.setMessage("image", null, result);
		chatManager.send();
	}

	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(this.activity.context);
		progressDialog.setMessage(activity.getString(R.string.loading_info));
		progressDialog.setCancelable(false);
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.btn_cancel), new TaskCancelListener(this));
		progressDialog.show();
	}
}
