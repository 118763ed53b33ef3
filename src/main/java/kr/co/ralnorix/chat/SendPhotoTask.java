/*
 * Uploads a photo file to the file server in two passes. A mode-0 task sends a 250-pixel JPEG
 * named thumb_ plus user id plus number and shows it locally as a type-4 message. When it
 * finishes, it starts a mode-1 task for the same file and number, which sends an 800-pixel copy
 * under user id plus number and then announces that name with a msg type-5 command.
 * MessageReceiveThread adds thumb_ to the announced name to fetch the small copy.
 */
package kr.co.ralnorix.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import kr.co.torrinia.R;
import kr.co.torrinia.AppState;

public class SendPhotoTask extends AsyncTask<Void,Void,Void>{
		
		/**
		 * Not assigned in this class, so the request ends in ///0 unless a caller sets it.
		 */
		int index;
		
		int mode = 0;
		
		String filePath;
		 
		String uploadName;
		
		 OutputStream outputStream;
		 
		 InputStream inputStream;
		 
		 String host;
		 
		 int port;
		 
		 final ChatActivity chat;

		 /** Number of the photo in this chat, taken when its thumbnail task is made. */
		 int number;

		 public SendPhotoTask(ChatActivity chat, String filePath, int mode){
		     super();
		     this.chat = chat;
		     this.host = chat.fileHost;
		     this.port = chat.filePort;
		     this.filePath = filePath;
		     this.mode = mode;
		     // Only the thumbnail pass draws a number: with photoCount at 3, both names end in 3
		     // and photoCount becomes 4.
		     if(mode == 0) this.number = chat.photoCount++;
		   
		 }
		 
		
		 protected Void upload(Void... params){
				 
			try{
				     
				 Socket socket = new Socket(host, port);

				 outputStream = socket.getOutputStream();
				 
				 inputStream = socket.getInputStream();
				 
				 BitmapFactory.Options opts = new BitmapFactory.Options();

			     opts.inJustDecodeBounds = false; // if we set this true, it returns null bitmap
			     
			     // RGB_565 uses two bytes per pixel instead of four, which halves the decoded
			     // size.
			     opts.inPreferredConfig = Bitmap.Config.RGB_565;
			     
			     opts.inDither = true;
			     
			     Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
			     
			     ByteArrayOutputStream baos = new ByteArrayOutputStream();
			     
			     // Mode 0 shows the photo before sending, so a later failure in the upload leaves
			     // it on screen alongside the error toast.
			     if(mode == 0){
			        
			    	    Bitmap scaledBitmap = chat.scaleBitmap(bitmap, 250);

			    	    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			            
			            uploadName = "thumb_"+AppState.userId+number;
			        
			            // show my photo on screen
			            
			            chat.showImageMessage(4,filePath,scaledBitmap);
			     }else{
			            
			    	    Bitmap scaledBitmap = chat.scaleBitmap(bitmap, 800);

			    	    scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			            
			            uploadName = AppState.userId+number;
	
			            // do not show my photo on screen
			     }
				    
			     StringBuffer sb = new StringBuffer();
			     
			     sb.append(uploadName).append("///").append(index);
			     
			     DataOutputStream dos = new DataOutputStream(outputStream);
			     
			     String commandString = "img:::u:::"+sb.toString();
			     
			     dos.writeUTF(commandString);
			     
			     // The JPEG bytes follow the command with no length prefix, and the stream is
			     // closed right after them.
			     byte[] imgData = baos.toByteArray();
			     
			     outputStream.write(imgData, 0, imgData.length);  
			     outputStream.flush();
			     outputStream.close();
			  
			   }catch(Exception e){
				   // nothing was sent: the post-execute step reports it and stops
				   uploadName = null;
				   try{
					   if(outputStream != null) outputStream.close();
				   }catch(Exception ce){}
			   }
			   
			return null;
		}
		
		protected void finishUpload(Void result)
		{
			super.onPostExecute(result);

			// A null uploadName means the upload failed, so no full-size pass or announcement
			// follows.
			if(uploadName == null){
				Toast.makeText(chat.activityContext, chat.getString(R.string.error_photo_loading_oom), Toast.LENGTH_SHORT).show();
			}else if(mode==1){
				chat.sendCommand("msg","5", uploadName);
			}else{
				// after the thumbnail, upload the full-size image
				SendPhotoTask full = new SendPhotoTask(chat,filePath,1);
				// number is copied after construction because only mode 0 draws it from
				// photoCount.
				full.number = number;
				full.execute();
			}
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			return upload(params);
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			finishUpload(result);
		}
}
