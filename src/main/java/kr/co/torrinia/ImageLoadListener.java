/*
 * Ends the progress dialog that PhotoViewerActivity shows while Glide loads an image. Both
 * callbacks dismiss it, and a failure also shows the error_loading_failed toast. Returning false
 * in each lets Glide go on with its default handling, which puts the image or the error drawable
 * into the target.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import kr.co.torrinia.common.ToastUtils;

class ImageLoadListener implements RequestListener<String, GlideDrawable> {
    final PhotoViewerActivity activity;
    final ProgressDialog dialog;

    ImageLoadListener(PhotoViewerActivity activity, ProgressDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        dialog.dismiss();
        return false;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        dialog.dismiss();
        ToastUtils.showToastRes(activity.context, R.string.error_loading_failed);
        return false;
    }
}
