/*
 * Opens the chat socket off the main thread and starts the session. It first posts
 * LocationInitRunnable, then connects with a two-second timeout, wraps the socket in data streams,
 * sends the identity and starts the message loop. Every failure closes the socket or the streams
 * and shows a type-3 notice, and the catch paths also report status 0 through handleStatusCode.
 */
package kr.co.ralnorix.chat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import kr.co.torrinia.R;
import kr.co.torrinia.common.LogUtils;

class ChatConnectThread extends Thread {

	 final ChatActivity chat;

	 ChatConnectThread(ChatActivity chat){
		 this.chat = chat;
	 }

	 public void run(){
			try{

				chat.handler.post(new LocationInitRunnable(this));
				
				InetSocketAddress addr = new InetSocketAddress(chat.chatHost,chat.chatPort);
				LogUtils.debug("ChatActivity", "address="+chat.chatHost+":"+chat.chatPort);
				// The socket is stored before connecting so that each catch block can close it.
				chat.socket = new Socket();
				chat.socket.connect(addr, 2000);
				chat.socket.setSoLinger(true, 2);
				
				if(chat.socket.isConnected()){
					 
					 chat.inputStream = new DataInputStream(chat.socket.getInputStream());
					 chat.outputStream = new DataOutputStream(chat.socket.getOutputStream());

					 chat.sendIdentity();
					 
					 // chatting must be true before the loop starts, since MessageReceiveThread's
					 // loop exits at once while it is false.
					 chat.chatting = true;
					 chat.clearMessages();
					 
					 chat.startMessageLoop();
					 
					 chat.showMessage(6,"");
					 
				}else{
				     chat.socket.close();
				     chat.showMessage(3,chat.getString(R.string.error_connection));
				}

			}catch(SocketTimeoutException e){
				e.printStackTrace();
				try{
					chat.socket.close();
				}catch(IOException ioe){}
				chat.showMessage(3,chat.getString(R.string.error_connection));
				chat.handleStatusCode(0);
				
			}catch(ConnectException cex){
				cex.printStackTrace();
				try{
					chat.socket.close();
				}catch(IOException ioe){}
				chat.showMessage(3,chat.getString(R.string.error_rchat_init));
				chat.handleStatusCode(0);
				
			}catch(Exception ex){
				ex.printStackTrace();
				chat.closeStreams();
				chat.showMessage(3,chat.getString(R.string.error_connection));
				chat.handleStatusCode(0);
			}
	}
}
