/*
 * Opens PhotoActivity with the single photo URL held by the UrlLoadListener, using the adapter's
 * context. The listener is attached only after that image has finished loading.
 */
package kr.co.torrinia.consult.adapter;

import android.content.Intent;
import android.view.View;

import kr.co.torrinia.PhotoActivity;

class PhotoClickListener implements View.OnClickListener {

    final UrlLoadListener listener;

    PhotoClickListener(UrlLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(listener.adapter.context, PhotoActivity.class);
        i.putExtra("url", listener.url);
        listener.adapter.context.startActivity(i);
    }
}
