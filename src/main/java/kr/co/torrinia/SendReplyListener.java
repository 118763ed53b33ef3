package kr.co.torrinia;

import android.content.DialogInterface;
import android.widget.EditText;

class SendReplyListener implements DialogInterface.OnClickListener{

	final ReplyClickListener parent;
	final EditText replyText;
	
	
	SendReplyListener(ReplyClickListener parent, EditText replyText){
		this.parent = parent;
		this.replyText = replyText;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// Opens a chat with the talk's author using the JSON built in FaceTalkItem, and attaches the
		// reply as a "talk".
		ChatManager cm = new ChatManager(this.parent.adapter.context);
		
		cm.setFromJson(this.parent.adapter.getTalkItem(this.parent.position).json);
		cm.setMessage("talk", replyText.getText().toString(), null);
		cm.send();
		
		// Saved so the next reply dialog starts with this text.
		AppState.lastSentMessage = replyText.getText().toString();
	}

	
}
