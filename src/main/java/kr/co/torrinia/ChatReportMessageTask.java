/*
 * Reports a single chat message from the user held in ChatManager, under the "rchat" report type.
 * A non-cancelable progress dialog shows while the background step encodes, encrypts and sends the
 * report. The main-thread step shows the server's "message" text, or an error if the reply cannot
 * be read, and then closes the dialog.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import com.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.LogUtils;
import kr.co.torrinia.common.ToastUtils;

class ChatReportMessageTask extends AsyncTask<Void, Void, String> {

	ProgressDialog progressDialog;

	final ChatManager chatInfo;
	final String message;

	ChatReportMessageTask(ChatManager chatInfo, String message) {
		this.chatInfo = chatInfo;
		this.message = message;
	}

	@Override
	protected String doInBackground(Void... params) {
		return sendReport();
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

	protected String sendReport() {
		String result = null;

		try {
			// UTF-8 URL encoding turns spaces into "+" and non-ASCII characters into %XX escapes
			// before the text enters the JSON.
			String m = URLEncoder.encode(message, "UTF-8");

			JSONObject cmd = new JSONObject();
			cmd.put("action", "report");
			cmd.put("actionType", "rchat");
			cmd.put("targetid", this.chatInfo.userId);
			cmd.put("userid", AppState.userId);
			cmd.put("msg", m);

			// The command is logged before encryption, as readable JSON.
			LogUtils.debug("report", cmd.toString());
			
			// As in the other chat tasks, the JSON is encrypted with the API key, hex-encoded and
			// sent as parameter "v".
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
		super.onPostExecute(result);

		LogUtils.debug("ChatMsg", "" + result);

		try {
			JSONObject response = new JSONObject(result);
			ToastUtils.showToastText(this.chatInfo.context, response.getString("message"));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToastRes(chatInfo.context, R.string.error_report_user);
		}

		// The null and isShowing checks skip a dialog that was never created or is already gone.
		if (this.progressDialog != null && this.progressDialog.isShowing())
			this.progressDialog.dismiss();
	}
}
