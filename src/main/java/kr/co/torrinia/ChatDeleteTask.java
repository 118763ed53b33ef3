/*
 * Deletes one conversation, first on the server and then in the local chat and chatList tables.
 * The conversation is picked out by the target id together with ChatManager's consultation fields.
 * The request is built, encrypted and sent in the background. The reply is handled on the main
 * thread, which closes the hosting Activity after a successful deletion and shows an error toast
 * if the reply cannot be read.
 */
package kr.co.torrinia;

import android.app.Activity;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.ToastUtils;

class ChatDeleteTask extends AsyncTask<Void, Void, String> {

	final ChatManager chatInfo;
	final String targetId;

	ChatDeleteTask(ChatManager chatInfo, String targetId) {
		this.chatInfo = chatInfo;
		this.targetId = targetId;
	}

	@Override
	protected String doInBackground(Void... params) {
		return requestDelete();
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected String requestDelete() {
		String result = null;

		try {
			JSONObject cmd = new JSONObject();
			cmd.put("action", "chat");
			cmd.put("actionType", "delete");
			cmd.put("targetid", this.targetId);
			// The local deletes below filter on these same two consultation values, so the server
			// and local scopes match.
			cmd.put("consultYN", this.chatInfo.consultYN);
			cmd.put("consultIdx", this.chatInfo.consultIdx);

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
		} catch (Exception e) {
		}

		return result;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);

		try {
			JSONObject response = new JSONObject(result);
			
			// Rows are deleted and the screen closed only on success; the later cast requires
			// chatInfo.context to be an Activity.
			if (response.getString("result").equals("success")) {
				// 대화내용 삭제
				String deleteSql = "DELETE FROM chat WHERE (userid=? or targetid=?) and consultYN=? and " + "consultIdx=?;";
				// Chat rows match whether the target sent or received them, but only within the
				// current consultation.
				AppState.database.execSQL(deleteSql, sqlArgs(targetId, targetId, chatInfo.consultYN, chatInfo.consultIdx));
				
				// 채팅리스트 삭제 
				String deleteSql2 = "DELETE FROM chatList where targetid=? and consultYN=? and consultIdx=?;";
				AppState.database.execSQL(deleteSql2, sqlArgs(targetId, chatInfo.consultYN, chatInfo.consultIdx));
				
				((Activity)chatInfo.context).finish();
			}
		} catch (Exception e) {
			ToastUtils.showToastRes(this.chatInfo.context, R.string.error_delete_message);
		}
	}

	// 값을 모두 문자열로 바인딩한다
	private static String[] sqlArgs(Object... values) {
		// Each value becomes its String.valueOf form, so the int 0 binds as "0" and a null binds
		// as the text "null".
		String[] args = new String[values.length];
		for (int i = 0; i < values.length; i++)
			args[i] = String.valueOf(values[i]);
		return args;
	}
}
