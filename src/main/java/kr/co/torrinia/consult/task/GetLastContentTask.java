/*
 * Fetches the signed-in user's last consult content through a consult/getLastContent request,
 * encrypted and posted like the other tasks. On success onResult stores the content, candy amount,
 * photo flag, photo value and profile-photo flag, applying defaults for missing keys. Callers read
 * them through the getters after the callback and only when isSucceeded is true.
 */
package kr.co.torrinia.consult.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.http.client.HttpRequest;

import kr.co.torrinia.AppState;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.models.TaskCallback;

import org.json.JSONObject;

public class GetLastContentTask extends AsyncTask<Void, Void, String> {

	private Context context;
	private String content;
	private int choco;
	private String photo;
	private String photoYN;
	/**
	 * True only when the server sends exactly "Y" for showProfilePhotoYN.
	 */
	private boolean showProfilePhoto=false;
	private boolean succeeded = false;
	private TaskCallback<GetLastContentTask> callback;

	public GetLastContentTask(Context context, TaskCallback<GetLastContentTask> callback) {
		this.context = context;
		this.callback = callback;
	}

	protected String requestLastContent(Void... voids) {
		String apiResult = null;
		try {
			JSONObject json = new JSONObject();
			json.put("action", "consult");
			json.put("actionType", "getLastContent");

			String v = AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(json.toString()));
			HttpRequest httpRequest = new HttpRequest(context);
			httpRequest.setUrl(AppState.baseUrl);
			httpRequest.setCookieDomain(".service.example");
			httpRequest.setPost(true);
			httpRequest.addParam("v", v);
			httpRequest.execute();
			apiResult = httpRequest.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return apiResult;
	}

	protected void onResult(String result) {
		super.onPostExecute(result);
		try {
			JSONObject json = new JSONObject(result);
			if (json.getString("result").equals("success")) {
				// Missing keys fall back to an empty content, choco 0, photoYN "N", an empty photo
				// and a hidden profile photo.
				this.content = json.optString("content", "");
				this.choco = json.optInt("choco",0);
				this.photoYN = json.optString("photoYN","N");
				this.photo = json.optString("photo", "");
				this.showProfilePhoto = json.optString("showProfilePhotoYN", "N").equals("Y");
				this.succeeded = true;
			}else{
				if (json.has("msg")) {
					Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs after success, failure and exceptions alike.
		if (callback != null) {
			callback.onFinished(this);
		}
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	public String getContent() {
		return content;
	}

	public int getChoco() {
		return choco;
	}

	public String getPhotoYN() {
		return photoYN;
	}

	@Override
	protected String doInBackground(Void... voids) {
		return requestLastContent(voids);
	}

	public String getPhoto() {
		return photo;
	}

	public boolean isShowProfilePhoto() {
		return showProfilePhoto;
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
