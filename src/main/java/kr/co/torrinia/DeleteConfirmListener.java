package kr.co.torrinia;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener{

	
	final DeleteClickListener parent;
	
	DeleteConfirmListener(DeleteClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// The params are unused. The task reaches the target item through this listener.
		new TalkDeleteTask(this).execute(null, null, null);

	}

}
