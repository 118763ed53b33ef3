package kr.co.torrinia;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	final DeleteClickListener2 parent;

	DeleteConfirmListener2(DeleteClickListener2 parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// DeleteTalkTask ignores its arguments, so the three nulls carry nothing.
		new DeleteTalkTask(this).execute(new Void[]{null, null, null});
	}
}
