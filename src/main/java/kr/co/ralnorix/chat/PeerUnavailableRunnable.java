/*
 * Shows a fixed short toast on the chat's activity context; it reads no state and changes none.
 */
package kr.co.ralnorix.chat;

import android.widget.Toast;

class PeerUnavailableRunnable implements Runnable {

	final ChatActivity chat;

	PeerUnavailableRunnable(ChatActivity chat){
		this.chat = chat;
	}

	public void run(){
		Toast.makeText(chat.activityContext, "상대방이 전화를 받을 수 없는 상태입니다.", Toast.LENGTH_SHORT).show();
	}
}
