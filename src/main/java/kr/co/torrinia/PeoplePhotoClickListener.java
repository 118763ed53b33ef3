/*
 * Opens a person's profile photo at full size from the people list.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

class PeoplePhotoClickListener implements View.OnClickListener {

	final PeopleListAdapter adapter;
	final int position;

	PeoplePhotoClickListener(PeopleListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(adapter.context, PhotoViewerActivity.class);
		// The URL ends with the Base64 of the user id. Base64.DEFAULT inserts line breaks, which
		// are removed so the URL stays on one line.
		intent.putExtra("url",
				AppState.profileImageUrl + Base64.encodeToString(adapter.getItemAt(position).userId.getBytes(), Base64.DEFAULT).replace("\n", ""));
		adapter.activity.startActivity(intent);
	}

}
