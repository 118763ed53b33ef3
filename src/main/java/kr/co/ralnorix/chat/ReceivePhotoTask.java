/*
 * Downloads one photo from the file server and appends it to the chat as a received photo.
 * doInBackground opens its own socket, sends a writeUTF request and collects every byte until the
 * stream ends. onPostExecute decodes those bytes on the main thread and adds a type-5 ChatMessage,
 * or shows a toast if nothing decodable came back.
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

public class ReceivePhotoTask extends AsyncTask<Void,Void,byte[]>{
		
		 OutputStream outputStream;
		 
		 InputStream inputStream;
		 
		final ChatActivity chat;
		 
		 Bitmap bitmap;
		 
		 String host = AppState.fileHost;
		 
		 int port = AppState.filePort;
		 
		 String fileName;
		 
		 int index; 
		 
		 public ReceivePhotoTask(ChatActivity chat, String fileName, int index){
		     super();
		     this.chat = chat;
		     this.fileName = fileName;
		     this.index = index;
		 }
		 
		 protected void showPhoto(byte[] imgByte){
			 
			 super.onPostExecute(imgByte);

			 // decodeByteArray returns null for bytes it cannot decode, including an empty
			 // download, so both cases reach the toast.
			 bitmap = (imgByte != null) ? BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length) : null;
			 
			 if(bitmap!=null){
				 
				chat.messages.add(new ChatMessage(5,null,null,chat.getTimestamp(),bitmap));
				chat.chatAdapter.notifyDataSetChanged();
				chat.chatList.setSelection(chat.messages.size()); 
			 }else{
				Toast.makeText(chat.activityContext, chat.getString(R.string.error_photo_loading_oom), Toast.LENGTH_SHORT).show(); 
			 }
		 }

		 protected byte[] download(Void... params){
			 byte[] imgByte = null; 
			 try{
			     
				 Socket socket = new Socket(host, port);
		
				 outputStream = socket.getOutputStream();
				 
				 inputStream = socket.getInputStream();
				 
				 DataOutputStream dos = new DataOutputStream(outputStream);
				 
				 // start receiving photo data
				 
				 StringBuffer sb = new StringBuffer();
				 
				 // With fileName thumb_u7 and index 0, the request becomes img:::d:::thumb_u7///0.
				 sb.append(fileName).append("///").append(index);
				 
				 String commandString = "img:::d:::"+sb.toString();
				 
				 dos.writeUTF(commandString);
				 
				 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		         
				 int length = 0;

				 byte[] buffer = new byte[1024];
				 
				 // Reads until end of stream, so the image has no length prefix and the server
				 // closing its side marks the end.
				 while((length=inputStream.read(buffer))>0){
					baos.write(buffer, 0, length);
				 }
				 
				 baos.flush();

				 // If anything throws before this line, imgByte stays null and the post-execute
				 // step shows the error toast.
				 imgByte = baos.toByteArray();
				 
			 }catch(Exception e){}
			 try{
				 if(outputStream != null) outputStream.close();
			 }catch(Exception e){}
			 return imgByte;
		}
		
		@Override
		protected byte[] doInBackground(Void... params)
		{
			return download(params);
		}
		
		@Override
		protected void onPostExecute(byte[] result)
		{
			showPhoto(result);
		}
}
