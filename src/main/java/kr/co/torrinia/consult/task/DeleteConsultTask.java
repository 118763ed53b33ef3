/*
 * Deletes one consult on the server by idx. The request is encrypted and posted like the other
 * tasks. onResult shows a success or error toast, and the callback always runs. In the adapter
 * that callback is DeleteResultCallback, which removes the row only when isSucceeded is true.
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

public class DeleteConsultTask extends AsyncTask<Void, Void, String> {

	private Context context;
	/**
	 * Sent to the server under the key idx.
	 */
	private int consultIdx;
	private boolean succeeded = false;
	private TaskCallback<DeleteConsultTask> callback;

	public DeleteConsultTask(Context context, int consultIdx, TaskCallback<DeleteConsultTask> callback) {
		this.context = context;
		this.consultIdx = consultIdx;
		this.callback = callback;
	}

	protected String requestDelete(Void... voids) {
		String apiResult = null;
		try {
			JSONObject json = new JSONObject();
			json.put("action", "consult");
			json.put("actionType", "delete");
			json.put("idx", consultIdx);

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
		// Null after any exception; onResult then fails to parse it and shows the error message
		// ending in 1.
		return apiResult;
	}

	protected void onResult(String result) {
		super.onPostExecute(result);
		try {
			JSONObject apiResult = new JSONObject(result);
			if (apiResult.getString("result").equals("success")) {
				// The success toast is shown here, so callers need not show their own.
				Toast.makeText(context, "게시물을 삭제하였습니다.", Toast.LENGTH_SHORT).show();
				succeeded = true;
			} else {
				if (apiResult.has("msg")) {
					Toast.makeText(context, apiResult.getString("msg"), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "게시물 삭제 중 오류가 발생하였습니다." + 2, Toast.LENGTH_SHORT)
							.show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "게시물 삭제 중 오류가 발생하였습니다." + 1, Toast.LENGTH_SHORT).show();
		}
		// Called after the toast in every outcome, including exceptions.
		if (callback != null) {
			callback.onFinished(this);
		}
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	@Override
	protected String doInBackground(Void... voids) {
		return requestDelete(voids);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
