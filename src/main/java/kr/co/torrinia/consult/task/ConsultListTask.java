/*
 * Loads consults of one type from the server into a caller-owned ConsultList. The background step
 * encrypts a consult/list request the same way as the other tasks and posts it. onResult parses
 * each entry into a Consult and appends it, counting how many were added. The callback always
 * runs, so callers check isSucceeded and getCount.
 */
package kr.co.torrinia.consult.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.http.client.HttpRequest;

import kr.co.torrinia.AppState;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.consult.model.Consult;
import kr.co.torrinia.consult.model.ConsultList;
import kr.co.torrinia.models.TaskCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsultListTask extends AsyncTask<Void, Void, String> {

	private Context context;
	/**
	 * Counts only the consults added by this run, not the list's final size.
	 */
	private int count = 0;
	/**
	 * Mutated in place on the main thread inside onResult.
	 */
	private ConsultList list;
	private String type;
	private int limit;
	private boolean succeeded = false;
	private TaskCallback<ConsultListTask> callback;

	public ConsultListTask(Context context, ConsultList list, String type, int limit, TaskCallback<ConsultListTask> callback) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.limit = limit;
		this.callback = callback;
	}

	protected String requestList(Void... voids) {
		String apiResult = null;
		try {
			JSONObject json = new JSONObject();
			json.put("action", "consult");
			json.put("actionType", "list");
			json.put("type", type);
			// A limit of 20 is sent and the results are appended after the existing items. A limit
			// of 0 sends none and replaces the list. A negative limit also sends none but still
			// appends.
			if(limit>0)
			json.put("limit", limit);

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
				JSONArray array = json.getJSONArray("consults");
				// A request without a limit replaces the whole list
				if(limit == 0)
				list.clear();

				// If one entry fails to parse, the entries before it stay added and counted, and
				// succeeded stays false.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					Consult cons = new Consult(obj);
					list.add(cons);
					count++;
				}
				succeeded = true;
			} else {
				// A non-success reply shows the server's msg when present, otherwise the generic
				// message ending in 2.
				if (json.has("msg")) {
					Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "게시물을 불러오는 중 오류가 발생하였습니다.." + 2, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "게시물을 불러오는 중 오류가 발생하였습니다." + 1, Toast.LENGTH_SHORT).show();
		}
		// Runs after success, server errors and exceptions alike.
		if (callback != null) {
			callback.onFinished(this);
		}
	}

	public boolean isSucceeded() {
		return succeeded;
	}

	public int getCount() {
		return count;
	}

	@Override
	protected String doInBackground(Void... voids) {
		return requestList(voids);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
