/*
 * Asks the server to delete every conversation except those with listed friends, then repeats that
 * deletion in the local database. doInBackground builds and sends an encrypted command off the
 * main thread. onPostExecute parses the reply on the main thread and touches the local tables only
 * when the server reports success. A reply that cannot be read ends in an error toast.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.ToastUtils;

class ChatDeleteAllTask extends AsyncTask<Void, Void, String> {

	final ChatManager chatInfo;

	ChatDeleteAllTask(ChatManager chatInfo) {
		this.chatInfo = chatInfo;
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestDeleteAll();
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected String requestDeleteAll() {
		String result = null;

		try {
			String friendList = "";

			// Each id is followed by "///", so ids a and b give "a///b///"; an empty list sends
			// "".
			for (int i = 0; i < FriendBlockList.friendIds.size(); i++)
				friendList += FriendBlockList.friendIds.get(i) + "///";

			JSONObject cmd = new JSONObject();
			cmd.put("action", "chat");
			cmd.put("actionType", "deleteAll");
			cmd.put("friendList", friendList);

			// The command JSON is encrypted with a cipher keyed by AppState.apiKey, hex-encoded,
			// and sent as the single "v" parameter.
			String v = AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(cmd.toString()));

			CookieSyncManager.createInstance(this.chatInfo.context);

			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("v", v);

			HttpRequest wi = new HttpRequest(this.chatInfo.context);

			wi.setUrl(this.chatInfo.serverUrl);
			wi.setCookieDomain(".chatservice.example");
			wi.setParams(params);
			wi.execute();

			result = wi.toString();
		} catch (Exception e) {}

		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);

		try {
			JSONObject response = new JSONObject(result);

			// An unparseable body or a missing "result" key jumps to the catch below.
			if (response.getString("result").equals("success")) {
				// 대화 내용 삭제
				String deleteSql = "DELETE FROM chat WHERE userid NOT IN (SELECT targetid FROM friend WHERE type='friend') and targetid NOT IN (SELECT targetid FROM friend WHERE type='friend');";
				// Only messages whose sender and receiver are both absent from the friend-type
				// rows are removed, so chats with friends survive.
				AppState.database.execSQL(deleteSql);
				
				// 대화 목록 삭제
				String deleteSql1 = "DELETE FROM chatList WHERE targetid NOT IN (SELECT targetid FROM friend WHERE type='friend');";
				AppState.database.execSQL(deleteSql1);
			}
		} catch (Exception e) {
			ToastUtils.showToastRes(chatInfo.context, R.string.error_delete_message);
		}
	}
}
