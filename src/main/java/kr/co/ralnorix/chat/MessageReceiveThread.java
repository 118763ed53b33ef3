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

					String[] tArr = message.split(":::");
                    
	                String command = tArr[0];
	                String tNum = tArr[1];
	                
					String tContent = "";
					
					if(tArr.length > 2){
						tContent = tArr[2];
					}

					if(command.equals("cResult")){

						if(tNum.equals("true")){
							
							chat.showMessage(3, chat.getString(R.string.msg_searching));
					   		chat.sendCommand("cmd", "appVersion", "31");
							chat.handleStatusCode(1);
						
						}else if(tNum.equals("false")){
							
							chat.showMessage(3, tContent);
							
							chat.handleStatusCode(0);
							
						}else{
							
							chat.showMessage(3, "Undefined tContent : "+tNum);
						}
						
					}else if(command.equals("mResult")){
						
						if(tNum.equals("true")){
							chat.autoQuit = false;
							chat.reported = false;
							chat.ready = true;
							chat.handler.post(new VibrateRunnable(this));
						}
					}else if(command.equals("tInfo")){
						
						chat.targetInfo = new JSONObject(tNum);

						LogUtils.debug("ChatActivity", "targetUser="+tNum);

						chat.pendingText = chat.targetInfo.getString("userid");
						chat.targetLocale = chat.targetInfo.getString("locale");
						chat.targetLongitude = chat.targetInfo.getDouble("longitude");
						chat.targetLatitude = chat.targetInfo.getDouble("latitude");
						
						AppState.badgeCounts.put(chat.pendingText, 0);
						
					}else if(command.equals("msg")){
						
						int num = Integer.parseInt(tNum);
						
						if(num <= 4){
							
							chat.showMessage(Integer.parseInt(tNum),tContent);
				
						}else if(num == 5){
							
							new ReceivePhotoTask(chat,"thumb_"+tContent,0).execute();
							
							if(chat.debugEnabled) Log.e("receive rMsg",tContent);
							
						}else if(num == 7){
							
							chat.showMessage(Integer.parseInt(tNum),tContent);
			
						}else if(num == 9){
							
							chat.showMessage(Integer.parseInt(tNum),tContent);
							
							chat.pointsUsed = false;
							chat.fistSent = false;
							
						}else{
							
							chat.showMessage(3,"Undefined tNum : "+num);
						}
						
					}else if(command.equals("cmd")){
						
						if(tNum.equals("quit")){
							
							chat.autoQuit = false;
							chat.reported = false;
							
							chat.showMessage(3,chat.getString(R.string.msg_chat_finished));

							chat.handleStatusCode(0);
							
							chat.chatting = false;
							chat.ready = false;
							
							chat.closeStreams();
						}else if(tNum.equals("quitNmsg")){
							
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
						}else if(tNum.equals("rscp")){
							
							String[] rscpTemp = tContent.split("///");
							String rscpString = rscpTemp[0];
							if(rscpString.equals("init")){
								chat.points = Integer.parseInt(rscpTemp[1]);
								chat.onPointsPlaced();
							}
							
						}else if(tNum.equals("rscpYN")){
							
							if(tContent.equals("Y")){
								chat.rpsFlag = "Y";
							}else{
								chat.rpsFlag = "N";
							}
							
						}else if(tNum.equals("call")){
						
							String[] temp = tContent.split("///");
							
							if(temp[0].equals("request")){
								
								chat.requestVirtualNum();
							
							}else if(temp[0].equals("response")){
								
								chat.onCallFeatureResponse(temp[1]);
							}
							
						}else if(tNum.equals("callYN")){
							
							if(tContent.equals("Y")){
								chat.callFlag = "Y";
							}else{
								chat.callFlag = "N";
							}
						}else if(tNum.equals("point")){
						
							AppState.point = Integer.parseInt(tContent);
							chat.refreshPoints();
							
						}else if(tNum.equals("cash")){
							
							AppState.cash = Integer.parseInt(tContent);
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
				e.printStackTrace();	
			}
		}
	}
}
