/*
 * Requests a virtual number for the user's phone number from the web server and answers the peer's
 * call request with it. The reply is JSON: a success result stores the number, marks it held and
 * sends response///number, while any other result or any failure sends response///error.
 */
package kr.co.ralnorix.chat;

import android.os.AsyncTask;

import com.http.client.HttpRequest;

import org.json.JSONObject;

class VirtualNumRequestTask extends AsyncTask<Void,Void,String> {

	final ChatActivity chat;

	VirtualNumRequestTask(ChatActivity chat){
		super();
		this.chat = chat;
	}

	protected String requestVirtualNum(Void... params){
		String result = null;
		
		try{
			
		HttpRequest req = new HttpRequest(chat.activityContext);

        req.setUrl(chat.baseUrl);
        req.setCookieDomain(".chatservice.example");
        req.setCookieEnabled(true);

        req.addParam("view", "action"); 
        req.addParam("action", "050call"); 
        req.addParam("actionType", "set");
        req.addParam("targetNum", chat.getPhoneNumber());

        req.execute();
        result = req.toString();
		
		}catch(Exception e){}

		return result;
	}

	protected void handleVirtualNumResult(String result){
		
		try{
			 
		    // A null result, a non-JSON body or a missing result key ends in the catch and the
		    // error reply.
		    JSONObject json = new JSONObject(result);

			if(json.getString("result").equals("success")){
			
				chat.virtualNum = json.getString("virtualNum");

				chat.virtualNumHeld = true;
				// The response///value form matches the split MessageReceiveThread makes before
				// calling onCallFeatureResponse.
				chat.sendCommand("cmd","call","response///"+chat.virtualNum);
		
			}else{
				chat.sendCommand("cmd","call","response///error");
			}
		}catch(Exception e){
			chat.sendCommand("cmd","call","response///error");
		}
	}

	@Override
	protected String doInBackground(Void... params){
		return requestVirtualNum(params);
	}
	
	@Override
	protected void onPostExecute(String result){
		handleVirtualNumResult(result);
	}
}
