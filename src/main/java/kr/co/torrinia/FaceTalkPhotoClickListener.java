package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

/**
 * Opens a video-talk row's photo at full size: the talk photo of the row at position, or the given
 * profile photo URL.
 */
class FaceTalkPhotoClickListener implements View.OnClickListener {
	final FaceTalkListAdapter adapter;
	final String url;

	FaceTalkPhotoClickListener(FaceTalkListAdapter adapter, int position) {
		this(adapter, AppState.talkImageUrl + adapter.getTalkItem(position).photo);
	}

	FaceTalkPhotoClickListener(FaceTalkListAdapter adapter, String url) {
		this.adapter = adapter;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, PhotoViewerActivity.class);
		intent.putExtra("url", url);
		adapter.talkActivity.startActivity(intent);
	}
}
