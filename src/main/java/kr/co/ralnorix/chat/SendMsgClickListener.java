/*
 * Click handler for the type-0 link row; it asks the chat activity to open a private chat.
 */
package kr.co.ralnorix.chat;

import android.view.View;

class SendMsgClickListener implements View.OnClickListener{
	
	final ChatAdapter adapter;
	
	SendMsgClickListener(ChatAdapter adapter){
		this.adapter = adapter;
	}
	
	public void onClick(View v){		    
		((ChatActivity)adapter.context).openPrivateChat();
	}
	
}
