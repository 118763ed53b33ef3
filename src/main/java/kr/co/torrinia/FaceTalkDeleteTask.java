/*
 * Deletes one talk on the server and applies the answer to the list. On a worker thread it builds
 * a JSON delete action, encrypts it with the API key, hex-encodes it and posts it as parameter
 * "v". On the UI thread it parses the reply, removes the matching talk on success, and shows a
 * toast whether or not the delete succeeded. The idx and the adapter are reached through the
 * confirm listener's parent click listener.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.ToastUtils;

import org.json.JSONObject;

class FaceTalkDeleteTask extends AsyncTask<Void, Void, String> {
	
	final FaceTalkDeleteConfirmListener confirmListener;
	
	FaceTalkDeleteTask(FaceTalkDeleteConfirmListener confirmListener){
		this.confirmListener = confirmListener;
	}
	
	
	protected String requestDelete(Void ... params) {

		// Stays empty if any step of the request throws. new JSONObject on that string then throws
		// in applyDeleteResult, which shows the generic delete error.
		String response = "";

		try {

			JSONObject actionObject = new JSONObject();
			actionObject.put("action", "faceTalk");
			actionObject.put("actionType", "delete");	
			// The idx of the talk on the row that was tapped.
			actionObject.put("idx", confirmListener.parent.idx);

			AesCipher cipher = new AesCipher(AppState.apiKey);
			String encodeJson = actionObject.toString();
			byte[] encoded = cipher.encrypt(encodeJson);
			String hex = AesCipher.toHexString(encoded);

			CookieSyncManager.createInstance(confirmListener.parent.adapter.context);
			LinkedHashMap<String, String> dataMap = new LinkedHashMap<String, String>();
			dataMap.put("v", hex);

			HttpRequest hr = new HttpRequest(confirmListener.parent.adapter.context);
			hr.setUrl(confirmListener.parent.adapter.talkActivity.baseUrl);
			hr.setCookieDomain(".chatservice.example");
			hr.setParams(dataMap);

			hr.execute();
			
			response = hr.toString();

		} catch (Exception e) {
		}

		return response;
	}
	
	protected void applyDeleteResult(String result) {
		
		super.onPostExecute(result);
		
		// 성공 => 토크 삭제, 실패 메시지-> 토스트
		try {
			
			boolean success = false;
			
			// Success needs a "result" key equal to "success". A reply without that key, or with
			// any other value, takes the failure branch.
			JSONObject resultJson = new JSONObject(result);

			if (resultJson.has("result")) {
				if (resultJson.getString("result").equals("success")) {
					success = true;
				}
			}
			
			if(success){
				ToastUtils.showToastRes(confirmListener.parent.adapter.context, R.string.message_message_deleted);
				// Removes the deleted talk by its idx, wherever it is now, then refreshes the list.
				for (int i = 0; i < confirmListener.parent.adapter.items.size(); i++) {
					// Decrementing i after a removal keeps the loop from skipping the element that
					// shifts into slot i, so every entry with this idx is removed.
					if (confirmListener.parent.adapter.items.get(i).idx == confirmListener.parent.idx) confirmListener.parent.adapter.items.remove(i--);
				}
				confirmListener.parent.adapter.talkActivity.talkAdapter.notifyDataSetChanged();
				
				
			}else{
				// The server's errorMsg is shown only when both keys are present. Otherwise the
				// generic message is shown.
				if (resultJson.has("result") && resultJson.has("errorMsg")) {
					Toast.makeText(confirmListener.parent.adapter.context, resultJson.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				}else{
					ToastUtils.showToastRes(confirmListener.parent.adapter.context, R.string.error_delete_message);
				}
			}

		} catch (Exception e) {
				ToastUtils.showToastRes(confirmListener.parent.adapter.context, R.string.error_delete_message);
		}
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestDelete(params);
	}

	@Override
	protected void onPostExecute(String result) {
		applyDeleteResult(result);
	}
}
