/*
 * Opens PhotoViewerActivity with the URL fixed at construction; TalkAdapter passes the profile
 * photo URL without its thumbnail suffix.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class UrlPhotoClickListener implements View.OnClickListener {
	final TalkAdapter adapter;
	final String url;

	UrlPhotoClickListener(TalkAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.adapter.context, PhotoViewerActivity.class);
		intent.putExtra("url", this.url);
		adapter.activity.startActivity(intent);
	}
}
