/*
 * Asks the web server to release the chat's held virtual number. On the main thread it then clears
 * virtualNum and virtualNumHeld whatever the reply, including after a failed request that leaves
 * the result null.
 */
package kr.co.ralnorix.chat;

import android.os.AsyncTask;

import com.http.client.HttpRequest;

class VirtualNumReleaseTask extends AsyncTask<Void,Void,String> {

	final ChatActivity chat;

	VirtualNumReleaseTask(ChatActivity chat){
		super();
		this.chat = chat;
	}

	protected String releaseVirtualNum(Void... params){
		String result = null;

		try{
			
			HttpRequest req = new HttpRequest(chat.activityContext);

	        req.setUrl(chat.baseUrl);
	        req.setCookieDomain(".chatservice.example");
	        req.setCookieEnabled(true);
	        
	        req.addParam("view", "action"); 
	        req.addParam("action", "050call"); 
	        req.addParam("actionType", "unset");
	        // The number to release is read from the chat when the background step runs.
	        req.addParam("virtualNum", chat.virtualNum);

	        req.execute();
	        result = req.toString();
	        
			}catch(Exception e){}
			return result;
	}

	protected void onVirtualNumReleased(String result){
		chat.virtualNumHeld = false;
		chat.virtualNum = "";
	}

	@Override
	protected String doInBackground(Void... params){
		return releaseVirtualNum(params);
	}
		
	@Override
	protected void onPostExecute(String result){
		onVirtualNumReleased(result);
	}
}
