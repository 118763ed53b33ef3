/*
 * Reports a user by sending up to fifty recent local chat messages that involve them. A
 * non-cancelable progress dialog appears before the work starts. The background step reads the
 * messages, builds a transcript in chatInfo.message and sends it encrypted. The main-thread step
 * shows the server's "message" text or an error, then closes the dialog. chatInfo.message is
 * overwritten as a side effect.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;

class ChatReportHistoryTask extends AsyncTask<Void, Void, String> {

	ProgressDialog progressDialog;

	final ChatManager chatInfo;

	ChatReportHistoryTask(ChatManager chatInfo) {
		this.chatInfo = chatInfo;
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendHistoryReport();
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		this.progressDialog = new ProgressDialog(chatInfo.context);
		this.progressDialog.setMessage(chatInfo.context.getString(R.string.report_description));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	protected String sendHistoryReport() {
		String result = null;

		try {
			// Rows where chatInfo.userId is sender or receiver are read newest first by idx, and
			// only the latest 50 are kept.
			String sql = "select * from chat where userid=? or targetid=? order by idx desc limit 50;";
			Cursor cur = AppState.database.rawQuery(sql, new String[] { chatInfo.userId, chatInfo.userId });
			cur.moveToFirst();

			int count = cur.getCount();

			// Reset to "" so the loop can prepend; with no rows the transcript stays empty.
			chatInfo.message = "";

			for (int i = 0; i < count; i++) {
				// Prepending reverses the newest-first order: rows idx 12 then 11 give the line
				// for 11 above the line for 12. Each line is labelled by whether its sender equals
				// AppState.userId.
				if (cur.getString(cur.getColumnIndex("userid")).equals(AppState.userId))
					chatInfo.message = "나:" + cur.getString(cur.getColumnIndex("msg")) + "\n" + chatInfo.message;
				else
					chatInfo.message = "상대방:" + cur.getString(cur.getColumnIndex("msg")) + "\n" + chatInfo.message;

				cur.moveToNext();
			}

			// The transcript is URL-encoded as UTF-8 before it goes into the JSON command.
			String m = URLEncoder.encode(chatInfo.message, "UTF-8");

			cur.close();

			JSONObject cmd = new JSONObject();
			cmd.put("action", "report");
			cmd.put("actionType", "chat");
			cmd.put("targetid", this.chatInfo.userId);
			cmd.put("userid", AppState.userId);
			cmd.put("msg", m);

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
			e.printStackTrace();
		}

		return result;
	}

	protected void handleResult(String result) {
		LogUtils.debug("ChatMsg", "result=" + result);

		super.onPostExecute(result);

		try {
			JSONObject response = new JSONObject(result);
			ToastUtils.showToastText(this.chatInfo.context, response.getString("message"));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastRes(chatInfo.context, R.string.error_report_user);
		}

		// The dialog closes after either toast, whether the report succeeded or not.
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
	}
}
