package kr.co.torrinia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * "영상신청" on another member's video talk: after a confirm showing the candy price, sends the
 * author a "call" message whose text is a new call id, as the conversation screen's call rows read
 * it.
 */
class VideoRequestClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
	final FaceTalkListAdapter adapter;
	final int position;

	VideoRequestClickListener(FaceTalkListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(adapter.context)
		.setMessage(adapter.context.getString(R.string.tabs_video_request_message, AppState.videoCandyUnit))
		.setPositiveButton(R.string.btn_ok, this)
		.setNegativeButton(R.string.btn_cancel, null)
		.create()
		.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ChatManager cm = new ChatManager(adapter.context);
		cm.setFromJson(adapter.getTalkItem(position).json);
		cm.setMessage("call", AppState.userId + "_" + System.currentTimeMillis(), null);
		cm.send();
	}
}
