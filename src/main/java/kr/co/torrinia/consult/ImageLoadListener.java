/*
 * Follows one image load started by handlePickedImage and shows a non-cancelable progress dialog
 * while it runs. On success it saves the bitmap as a PNG in the app cache directory, rotated by
 * the source file's EXIF orientation. It then puts the file into attachments under a hash-based
 * name of the source URI and redraws the thumbnail row. Failure or cancel only closes the dialog.
 */
package kr.co.torrinia.consult;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

import kr.co.torrinia.common.FilePathUtils;
import kr.co.torrinia.common.ImageUtils;

class ImageLoadListener extends SimpleImageLoadingListener {
	final ConsultWriteActivity activity;
	/**
	 * Created in onLoadingStarted; the other callbacks dismiss it, so they depend on that callback
	 * having run first.
	 */
	ProgressDialog progressDialog;
	ImageLoadListener(ConsultWriteActivity activity) {
		super();
		this.activity = activity;
	}
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		super.onLoadingStarted(imageUri, view);
		progressDialog = new ProgressDialog(activity.context);
		progressDialog.setMessage("Loading..");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	@Override
	public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		progressDialog.dismiss();
		// The same URI always yields the same name, so picking the same image again overwrites its
		// file and keeps one map entry instead of adding a second.
		String fileName = new HashCodeFileNameGenerator().generate(imageUri);
		try {
			File file = new File(activity.context.getCacheDir(), fileName);
			// Deleting then creating leaves an empty file for the stream to write into.
			if(file.exists()) file.delete();
			file.createNewFile();
			FileOutputStream out = new FileOutputStream(file);
			// rotate by the source file's orientation and save as PNG into the cache file
			ImageUtils.rotateBitmap(loadedImage, ImageUtils.readExifOrientation(new File(FilePathUtils.getPath(activity.context, Uri.parse(imageUri))))).compress(Bitmap.CompressFormat.PNG, 80, out);
			out.close();
			activity.attachments.put(fileName, file);
			activity.refreshPhotos();
		} catch(Exception e) {
			e.printStackTrace();
			// On any error, the entry under this name is removed if it was already put, so a
			// failed save leaves no attachment for it.
			if(activity.attachments.containsKey(fileName)) activity.attachments.remove(fileName);
		}
	}
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		progressDialog.dismiss();
	}
	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		super.onLoadingCancelled(imageUri, view);
		progressDialog.dismiss();
	}
}
