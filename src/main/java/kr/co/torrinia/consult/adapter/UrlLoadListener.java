package kr.co.torrinia.consult.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.c.a.b.f.c;

/**
 * Keeps the profile url without the "&type=thumbNail" suffix, so a later click opens the full-size
 * image rather than the thumbnail.
 */
class UrlLoadListener extends c {

    final ConsultAdapter adapter;
    final String url;

    UrlLoadListener(ConsultAdapter adapter, String url) {
        this.adapter = adapter;
        this.url = url;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        super.a(imageUri, view, loadedImage);
        view.setOnClickListener(new PhotoClickListener(this));
    }

}
