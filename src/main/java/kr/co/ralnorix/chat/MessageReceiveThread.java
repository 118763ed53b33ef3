/*
 * Reads server messages on a background thread while chat.chatting is true and dispatches each one
 * by its command word. A message is readUTF text split on ::: into command, type and optional
 * content, so msg:::2:::hi calls showMessage(2, hi); any further ::: sections are dropped. Quit
 * commands and a lost connection clear chatting and ready and close the streams, which ends the
 * loop.
 */
package kr.co.ralnorix.chat;

import android.util.Log;

import java.io.IOException;

import kr.co.torrinia.R;
import kr.co.torrinia.AppState;
import kr.co.torrinia.common.LogUtils;

import org.json.JSONObject;

class MessageReceiveThread extends Thread{

	final ChatActivity chat;
	
	MessageReceiveThread(ChatActivity chat){
		this.chat = chat;
	}
	
	public void run(){
		
		String message = null;
		
		while(chat.chatting){
	        
			try{
					 
				message = chat.inputStream.readUTF();

				if(message!=null){

					if(chat.debugEnabled) Log.e("받은msg",message);

					// A message without ::: has no parts[1]; the exception is caught at the bottom
					// and the loop reads on.
					String[] parts = message.split(":::");
                    
	                String command = parts[0];
	                String type = parts[1];
	                
					String content = "";
					
					if(parts.length > 2){
						content = parts[2];
					}

					if(command.equals("cResult")){

						if(type.equals("true")){
							
							// A successful connect result shows a searching notice, reports the
							// app version to the server and sets status 1.
							chat.showMessage(3, chat.getString(R.string.msg_searching));
					   		chat.sendCommand("cmd", "appVersion", "31");
							chat.handleStatusCode(1);
						
						}else if(type.equals("false")){
							
							chat.showMessage(3, content);
							
							chat.handleStatusCode(0);
							
						}else{
							
							chat.showMessage(3, "Undefined tContent : "+type);
						}
						
					}else if(command.equals("mResult")){
						
						if(type.equals("true")){
							chat.autoQuit = false;
							chat.reported = false;
							chat.ready = true;
							chat.handler.post(new VibrateRunnable(this));
						}
					}else if(command.equals("tInfo")){
						
						// The peer's profile arrives as JSON in the type slot, not in content. A
						// missing key throws after targetInfo has already been replaced, and the
						// loop continues.
						chat.targetInfo = new JSONObject(type);

						LogUtils.debug("ChatActivity", "targetUser="+type);

						chat.targetId = chat.targetInfo.getString("userid");
						chat.targetLocale = chat.targetInfo.getString("locale");
						chat.targetLongitude = chat.targetInfo.getDouble("longitude");
						chat.targetLatitude = chat.targetInfo.getDouble("latitude");
						
						AppState.badgeCounts.put(chat.targetId, 0);
						
					}else if(command.equals("msg")){
						
						int num = Integer.parseInt(type);
						
						if(num <= 4){
							
							// Every number up to 4 is shown directly; 6, 8 and anything above 9
							// become an undefined notice.
							chat.showMessage(num,content);
				
						}else if(num == 5){
							
							// For a photo, content is the sender's upload name, and prefixing
							// thumb_ gives the name SendPhotoTask used for the small copy, which
							// is fetched and added when the download completes.
							new ReceivePhotoTask(chat,"thumb_"+content,0).execute();
							
							if(chat.debugEnabled) Log.e("receive rMsg",content);
							
						}else if(num == 7){
							
							chat.showMessage(num,content);
			
						}else if(num == 9){
							
							chat.showMessage(num,content);
							
							// A result clears the round's flags so that another pick can be sent.
							chat.pointsUsed = false;
							chat.fistSent = false;
							
						}else{
							
							chat.showMessage(3,"Undefined tNum : "+num);
						}
						
					}else if(command.equals("cmd")){
						
						if(type.equals("quit")){
							
							chat.autoQuit = false;
							chat.reported = false;
							
							chat.showMessage(3,chat.getString(R.string.msg_chat_finished));

							chat.handleStatusCode(0);
							
							// chatting is cleared before the streams are closed, so the while
							// check ends the loop.
							chat.chatting = false;
							chat.ready = false;
							
							chat.closeStreams();
						}else if(type.equals("quitNmsg")){
							
							// The peer left: the chat log is sent, and a type-0 row offering a
							// private chat sits between the two notices.
							chat.vibrator.vibrate(30);
							chat.sendChatLog();
							
							chat.autoQuit = false;
							chat.reported = false;
							
							chat.showMessage(3,chat.getString(R.string.msg_peer_quit));
							chat.showMessage(0,"");
							chat.showMessage(3,chat.getString(R.string.msg_chat_is_finished));

							chat.handleStatusCode(0);
							
							chat.chatting = false;
							chat.ready = false;
							
							chat.closeStreams();
						}else if(type.equals("rscp")){
							
							String[] rpsParts = content.split("///");
							if(rpsParts[0].equals("init")){
								chat.points = Integer.parseInt(rpsParts[1]);
								chat.onPointsPlaced();
							}
							
						}else if(type.equals("rscpYN")){
							
							if(content.equals("Y")){
								chat.rpsFlag = "Y";
							}else{
								chat.rpsFlag = "N";
							}
							
						}else if(type.equals("call")){
						
							String[] callParts = content.split("///");
							
							if(callParts[0].equals("request")){
								
								// call content is request or response///value; a response's value
								// goes to onCallFeatureResponse, which matches what
								// VirtualNumRequestTask sends.
								chat.requestVirtualNum();
							
							}else if(callParts[0].equals("response")){
								
								chat.onCallFeatureResponse(callParts[1]);
							}
							
						}else if(type.equals("callYN")){
							
							if(content.equals("Y")){
								chat.callFlag = "Y";
							}else{
								chat.callFlag = "N";
							}
						}else if(type.equals("point")){
						
							AppState.point = Integer.parseInt(content);
							chat.refreshPoints();
							
						}else if(type.equals("cash")){
							
							AppState.cash = Integer.parseInt(content);
							chat.refreshPoints();
						}
						
					}else{
						
						// an undefined command ends the receive loop
						return;
					}
					
				}	
			}catch(IOException e){
				// the link is gone (closed here after quit, or dropped by the server)
				if(chat.chatting){
					chat.showMessage(3,chat.getString(R.string.error_server_connection));
					chat.handleStatusCode(0);
					chat.chatting = false;
					chat.ready = false;
					chat.closeStreams();
				}
				return;
			}catch(Exception e){
				// Parse and JSON errors drop only the current message; the loop reads the next
				// one.
				e.printStackTrace();	
			}
		}
	}
}
