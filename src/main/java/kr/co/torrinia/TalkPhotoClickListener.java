/*
 * Opens PhotoViewerActivity with AppState.talkImageUrl plus the row's photoName as "url"; the item
 * is looked up by position at click time, not at binding.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class TalkPhotoClickListener implements View.OnClickListener {
	final TalkAdapter adapter;
	final int position;

	TalkPhotoClickListener(TalkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.adapter.context, PhotoViewerActivity.class);
		intent.putExtra("url", AppState.talkImageUrl + this.adapter.getTalkItem(this.position).photoName);
		adapter.activity.startActivity(intent);
	}
}
