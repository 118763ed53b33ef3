package kr.co.torrinia;

import android.os.AsyncTask;

import com.b.a.a;
import com.b.a.b;

import org.json.JSONObject;

class PointRefreshTask extends AsyncTask {
    final PointOutActivity activity;

    PointRefreshTask(PointOutActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Sends only {"action":"point"}; any failure returns "".
     */
    protected String requestPoint(Void... args) {
        String result = "";
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("action", "point");
            b crypt = new b(AppState.apiKey);
            String plainStr = jobj.toString();
            byte[] cipher = crypt.a(plainStr);
            String encoded = b.a(cipher);

            a request = new a(activity.context);
            request.a(activity.baseUrl);
            request.b(".0ting.co.kr");
            request.a(true);
            request.a("v", encoded);
            request.b();

            result = request.a();
        }
        catch (Exception ex) {}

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
