/*
 * Loads an image picked through an Intent for the profile edit screen. onPreExecute shows a
 * non-cancelable "Loading..." dialog. doInBackground runs decodeImage, which decodes the picked
 * file and writes a PNG copy into the app cache. onPostExecute passes the bitmap to applyImage,
 * which dismisses the dialog and shows a scaled copy. State goes through the activity's photoPath,
 * photoFile, photo and photoChanged fields, and ProfileUpdateTask reads the last two when
 * uploading.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import kr.co.torrinia.common.FilePathUtils;

class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

	final ProfileModifyActivity activity;
	final Intent intent;

	ProgressDialog progressDialog;
	
	public ImageLoadTask (ProfileModifyActivity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	} // constructor
	
	protected Bitmap decodeImage (Void... params) {
		
		try {
			Uri uri = intent.getData();
			String path = FilePathUtils.getPath(activity, uri);
			// The cache file takes the last path segment as its name: "/storage/DCIM/a.jpg" gives
			// "a.jpg".
			String[] pathArr = path.split("/");
			activity.photoPath = pathArr[pathArr.length - 1];
			
			activity.photoFile = new File(activity.context.getCacheDir(), activity.photoPath);
			
			// An older cache file with the same name is replaced by a fresh empty one.
			if (activity.photoFile.exists()) activity.photoFile.delete();
			
			activity.photoFile.createNewFile();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at full size with 16-bit RGB_565 pixels, half the memory of ARGB_8888, and
			// dithers to soften banding.
			options.inJustDecodeBounds = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inDither = true;
			
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			FileOutputStream out = new FileOutputStream(activity.photoFile);
			// PNG is lossless, so the quality value 80 has no effect on the written file.
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
			out.close();
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Also a picked item with no path or that is no image: the result is then null.
			e.printStackTrace();
		}
		
		return null;
	} // decodeImage
	
	protected void applyImage (Bitmap bitmap) {
		// Relies on the dialog created in onPreExecute.
		progressDialog.dismiss();
		if (bitmap != null) {
			activity.profileImageView.setImageBitmap(activity.scaleBitmap(bitmap));
			activity.photoChanged = true;
			activity.photo = bitmap;
		} else {
			// With no bitmap the flag is cleared, so ProfileUpdateTask attaches no photo file.
			activity.photoChanged = false;
		}
	} // applyImage()
    
	@Override
	protected Bitmap doInBackground(Void... params) {
		return decodeImage(params);
	} // doInBackground

	@Override
	protected void onPostExecute(Bitmap result) {
		applyImage(result);
	} // onPostExecute

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Loading...");
		progressDialog.show();
	} // onPreExecute
	
}
