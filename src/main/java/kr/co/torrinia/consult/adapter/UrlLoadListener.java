/*
 * Attached as the load listener for a profile photo thumbnail. After it loads, the view gets a
 * PhotoClickListener carrying the plain URL, without the thumbnail parameter.
 */
package kr.co.torrinia.consult.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class UrlLoadListener extends SimpleImageLoadingListener {

    final ConsultAdapter adapter;
    final String url;

    UrlLoadListener(ConsultAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        view.setOnClickListener(new PhotoClickListener(this));
    }

}
