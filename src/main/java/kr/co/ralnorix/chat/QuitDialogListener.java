/*
 * Quit-confirmation button handler: it sends the quit command only while connected, then always
 * dismisses the dialog and calls onChatFinished.
 */
package kr.co.ralnorix.chat;

import android.content.DialogInterface;

class QuitDialogListener implements DialogInterface.OnClickListener{

	 final ChatActivity chat;
	 
	 QuitDialogListener(ChatActivity chat){
		 this.chat = chat;
	 }
	 
	 public void onClick(DialogInterface dialog, int which){
		if(chat.chatting){
			chat.sendCommand("cmd","quit","");
		}
		dialog.dismiss();
		chat.onChatFinished();
  	}
	  
}
