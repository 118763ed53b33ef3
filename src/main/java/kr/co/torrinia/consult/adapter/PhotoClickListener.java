package kr.co.torrinia.consult.adapter;

import android.content.Intent;
import android.view.View;

/**
 * Passes the url held by UrlLoadListener, which is the one without the thumbnail suffix, under the
 * extra key "url".
 */
class PhotoClickListener implements View.OnClickListener {

    final UrlLoadListener listener;

    PhotoClickListener(UrlLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent().setClassName(listener.adapter.context, "kr.co.torrinia.PhotoActivity"); // INTERIM until PhotoActivity compiles in main
        i.putExtra("url", listener.url);
        listener.adapter.context.startActivity(i);
    }
}
