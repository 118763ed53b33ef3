/*
 * Asks the server for consult info about a target user. In the background it builds a
 * chat/consultInfoget JSON request, encrypts it with AppState.apiKey, hex-encodes it into
 * parameter v and posts it to AppState.baseUrl. onResult then parses the reply on the main thread
 * and fills the caller's results map on success. Errors are shown as toasts. The callback runs in
 * every case, so callers must check isSucceeded before reading results.
 */
package kr.co.torrinia.consult.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.util.HashMap;

import kr.co.torrinia.AppState;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.models.TaskCallback;

import org.json.JSONObject;

public class ConsultInfoTask extends AsyncTask<Void, Void, String> {

    private Context context;
    private String consultYN;
    private int consultIdx;
    private int targetId;
    private int attempts = 0;
    private boolean succeeded = false;
    /**
     * Owned by the caller and filled in place with consultpublishingid and consultcandy; a missing
     * consultcandy is stored as 0.
     */
    HashMap<String, Integer> results;
    private TaskCallback<ConsultInfoTask> callback;

    public ConsultInfoTask(Context context, int targetId, String consultYN, int consultIdx, HashMap<String, Integer> results,
                           TaskCallback<ConsultInfoTask> callback) {
        this.context = context;
        this.consultYN = consultYN;
        this.consultIdx = consultIdx;
        this.results = results;
        this.callback = callback;
        this.targetId = targetId;
    }

    protected String requestInfo(Void... voids) {
        String apiResult = null;
        try {
            JSONObject json = new JSONObject();
            json.put("action", "chat");
            json.put("actionType", "consultInfoget");
            json.put("consultYN", consultYN);
            json.put("consultIdx", consultIdx);
            json.put("targetid", targetId);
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
        // Null after any exception; parsing null in onResult then throws and ends in the generic
        // error toast.
        return apiResult;
    }

    protected void onResult(String result) {
        super.onPostExecute(result);
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("result").equals("success")) {
                // A success reply without consultpublishingid leaves succeeded false and shows no
                // toast.
                if (json.has("consultpublishingid")) {
                    results.put("consultpublishingid", json.optInt("consultpublishingid"));
                    results.put("consultcandy", json.optInt("consultcandy"));
                    succeeded = true;
                }
            } else {
                if (json.has("errorMsg")) {
                    Toast.makeText(context, json.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                } else {
                    // The same message ends in 2 for a non-success reply without errorMsg and in 1
                    // for an exception below.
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

    @Override
    protected String doInBackground(Void... voids) {
        return requestInfo(voids);
    }

    /**
     * AsyncTask calls this on the main thread, so the toasts and the callback in onResult run on
     * the UI thread.
     */
    @Override
    protected void onPostExecute(String result) {
        onResult(result);
    }
}
