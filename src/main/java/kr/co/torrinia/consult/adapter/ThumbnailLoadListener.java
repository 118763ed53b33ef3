/*
 * Attached as the load listener for a consult's first thumbnail. Once the image has loaded, it
 * gives the view a PhotoListClickListener, so the photo list cannot be opened before the thumbnail
 * shows.
 */
package kr.co.torrinia.consult.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import kr.co.torrinia.consult.model.Consult;

class ThumbnailLoadListener extends SimpleImageLoadingListener {

    final ConsultAdapter adapter;
    final Consult consult;

    ThumbnailLoadListener(ConsultAdapter adapter, Consult consult) {
        this.adapter = adapter;
        this.consult = consult;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        view.setOnClickListener(new PhotoListClickListener(this));
    }
}
