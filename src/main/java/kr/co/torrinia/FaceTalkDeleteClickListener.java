package kr.co.torrinia;

import android.app.AlertDialog;
import android.view.View;

class FaceTalkDeleteClickListener implements View.OnClickListener {

	final FaceTalkListAdapter adapter;
	final int position;
	/** idx of the talk on the bound row; the list may change before the delete's answer. */
	final int idx;
	
	FaceTalkDeleteClickListener(FaceTalkListAdapter adapter, int position){
		this.adapter = adapter;
		this.position = position;
		this.idx = adapter.getTalkItem(position).idx;
	}
	
	@Override
	public void onClick(View v) {

		// Deletion runs only after OK. The cancel button has no listener and just dismisses the
		// dialog.
		new AlertDialog.Builder(adapter.context)
		.setTitle(R.string.title_delete_talk)
		.setMessage(R.string.message_delete_message)
		.setPositiveButton(R.string.btn_ok, new FaceTalkDeleteConfirmListener(this))
		.setNegativeButton(R.string.btn_cancel, null)
		.create()
		.show();
		
	}

}
