package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before deleting the talk on the row, whose idx is taken when the row is
 * bound. Cancel only closes the dialog.
 */
class TalkDeleteClickListener implements View.OnClickListener {
	final TalkAdapter adapter;
	final int position;
	final int idx;

	TalkDeleteClickListener(TalkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
		this.idx = adapter.getTalkItem(position).idx;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.adapter.context).setTitle(R.string.title_delete_talk).setMessage(R.string.message_delete_message).setPositiveButton(R.string.btn_ok, new TalkDeleteConfirmListener(this)).setNegativeButton(R.string.btn_cancel, null).create().show();
	}
}
