/*
 * Opens PhotoListActivity with the whole Consult as the photoList extra, so Consult has to be
 * storable in an intent. The listener is attached only once the row's thumbnail has loaded.
 */
package kr.co.torrinia.consult.adapter;

import android.content.Intent;
import android.view.View;

import kr.co.torrinia.PhotoListActivity;

class PhotoListClickListener implements View.OnClickListener {

    final ThumbnailLoadListener listener;

    PhotoListClickListener(ThumbnailLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(listener.adapter.context, PhotoListActivity.class);
        i.putExtra("photoList", listener.consult);
        listener.adapter.context.startActivity(i);
    }
}
