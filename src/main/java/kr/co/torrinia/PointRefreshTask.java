/*
 * Fetches the current point and cash balances in the background and stores them in AppState. The
 * request carries only the action "point", encrypted with AesCipher under AppState.apiKey and sent
 * hex-encoded as parameter "v" with cookies enabled. The reply is handled on the UI thread by
 * handlePointResponse, which recomputes AppState.ticketCount and refreshes the shared display.
 */
package kr.co.torrinia;

import android.os.AsyncTask;

import com.http.client.HttpRequest;

import kr.co.torrinia.common.AesCipher;

import org.json.JSONObject;

class PointRefreshTask extends AsyncTask {
    final PointOutActivity activity;

    PointRefreshTask(PointOutActivity activity) {
        super();
        this.activity = activity;
    }

    protected String requestPoint(Void... args) {
        String result = "";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("action", "point");
            AesCipher crypt = new AesCipher(AppState.apiKey);
            String plainStr = jobj.toString();
            byte[] cipher = crypt.encrypt(plainStr);
            String encoded = AesCipher.toHexString(cipher);

            HttpRequest request = new HttpRequest(activity.context);
            request.setUrl(activity.baseUrl);
            request.setCookieDomain(".0ting.co.kr");
            request.setCookieEnabled(true);
            request.addParam("v", encoded);
            request.execute();

            result = request.toString();
        }
        catch (Exception ex) {}

        // Stays empty when any step throws, and the handler's JSON parse then rejects it.
        return result;
    }

    /**
     * An empty or malformed response is ignored silently. AppState.point and cash change only when
     * present; the candy count and its display are refreshed on every success.
     */
    protected void handlePointResponse(String result) {
        super.onPostExecute(result);
        try {
            JSONObject jobj = new JSONObject(result);
            String res = jobj.getString("result");
            if (res.equals("success")) {
                if (jobj.has("point")) {
                    AppState.point = jobj.getInt("point");
                }
                if (jobj.has("cash")) {
                    AppState.cash = jobj.getInt("cash");
                }
                // Integer division by 30 drops any remainder: 95 points plus 10 cash gives 105, so
                // 3 tickets.
                AppState.ticketCount = (AppState.point + AppState.cash) / 30;
                CommonUtil.refreshPointDisplay();
            }
        }
        catch (Exception pe) {}
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestPoint();
    }

    @Override
    protected void onPostExecute(Object o) {
        handlePointResponse((String) o);
    }
}
