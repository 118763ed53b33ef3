/*
 * OK handler of the delete confirmation; starts DeleteTalkTask, which reaches the row's idx and
 * adapter through this listener's parent.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class TalkDeleteConfirmListener implements DialogInterface.OnClickListener {
	final TalkDeleteClickListener parent;

	TalkDeleteConfirmListener(TalkDeleteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		new DeleteTalkTask(this).execute(null, null, null);
	}
}
