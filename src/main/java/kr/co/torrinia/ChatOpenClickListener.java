package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

/**
 * Opens the conversation of one chat list row, handing the peer over as the "targetInfo" JSON
 * string ChatActivity reads.
 */
class ChatOpenClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final int position;

	ChatOpenClickListener(ChatListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(adapter.context, ChatActivity.class);
			intent.putExtra("targetInfo", adapter.getChatItem(position).getTargetInfo().toString());
			adapter.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
