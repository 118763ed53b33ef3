/*
 * Runs when the user confirms the delete dialog. It starts a background task that sends the delete
 * request for the talk held by parent.
 */
package kr.co.torrinia;

import android.content.DialogInterface;

class FaceTalkDeleteConfirmListener implements DialogInterface.OnClickListener{

	
	final FaceTalkDeleteClickListener parent;
	
	FaceTalkDeleteConfirmListener(FaceTalkDeleteClickListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		new FaceTalkDeleteTask(this).execute(null, null, null);

	}

}
