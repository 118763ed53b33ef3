/*
 * Dialog button handler that closes the dialog whichever button was pressed.
 */
package kr.co.ralnorix.chat;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener{
	
	 final ChatActivity chat;

	 DismissDialogListener(ChatActivity chat){
		 this.chat = chat;
	 
	 }
	 public void onClick(DialogInterface dialog, int which){
		  dialog.dismiss();
  	}
	  
}
