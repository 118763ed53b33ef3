/*
 * Saves the ID card image picked in PointOutActivity to the app cache and marks it as attached.
 * The image loader calls onLoadingStarted first, which creates a non-cancelable progress dialog
 * that each later callback dismisses. On success the bitmap is written as PNG to a cache file
 * named idCardFileName. The file, the label text and the idCardAttached flag it sets on the
 * activity are what PointOutRequestTask later reads to upload the image.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

class ImageSaveListener extends SimpleImageLoadingListener {
    final PointOutActivity activity;
    ProgressDialog progressDialog;

    ImageSaveListener(PointOutActivity activity) {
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
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        progressDialog.dismiss();
        try {
            // An existing file of that name is deleted and recreated, so each new pick replaces
            // the previous one. If writing throws, idCardAttached and the label keep their earlier
            // values.
            activity.idCardFile = new File(activity.context.getCacheDir(), activity.idCardFileName);
            if (activity.idCardFile.exists()) {
                activity.idCardFile.delete();
            }
            activity.idCardFile.createNewFile();

            FileOutputStream fos = new FileOutputStream(activity.idCardFile);
            loadedImage.compress(Bitmap.CompressFormat.PNG, 80, fos);
            fos.close();
            activity.idCardAttachTv.setText("첨부됨: " + activity.idCardFileName);
            activity.idCardAttached = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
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
