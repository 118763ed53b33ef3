package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

/**
 * Asks for confirmation before deleting the item at position, which is fixed when the row is
 * bound. Cancel only closes the dialog.
 */
class DeleteClickListener2 implements View.OnClickListener {
	final TalkAdapter adapter;
	final int position;

	DeleteClickListener2(TalkAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(this.adapter.context).setTitle(R.string.title_delete_talk).setMessage(R.string.message_delete_message).setPositiveButton(R.string.btn_ok, new DeleteConfirmListener2(this)).setNegativeButton(R.string.btn_cancel, null).create().show();
	}
}
