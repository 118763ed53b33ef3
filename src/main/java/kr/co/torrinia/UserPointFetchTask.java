package kr.co.torrinia;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.b.a.a;
import com.b.a.b;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPointFetchTask extends AsyncTask {
    private Context context;
    private String userId;
    private PointCallback callback;

    public UserPointFetchTask(Context context, String userId, PointCallback callback) {
        this.context = context;
        this.userId = userId;
        this.callback = callback;
    }

    /**
     * Sends {"action":"pointAccess","userid":...} as the single form value "v". Returns null on
     * any exception, which applyPointResult ignores.
     */
    protected String requestPoint(Void... voids) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            json.put("action", "pointAccess");

            json.put("userid", userId);

            String jsonStr = json.toString();
            b encrypter = new b(AppState.apiKey);
            byte[] data = encrypter.a(jsonStr);
            String v = b.a(data);

            LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
            values.put("v", v);

            a request = new a(context);
            request.a(AppState.baseUrl);
            request.b(".0ting.co.kr");
            request.a(values);
            request.b();
            result = request.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Both "point" and "cash" must be present. If either is missing, the raw response is logged
     * and the callback is skipped. callback may be null.
     */
    protected void applyPointResult(String result) {

        if(result != null){
            try {
                JSONObject jobj = new JSONObject(result);

                int point;
                int cash;
                point = jobj.getInt("point");
                cash = jobj.getInt("cash");
                if(callback !=null)
                    callback.onPointsLoaded(point, cash);
            }
            catch (JSONException jx) {
                Log.e("json response", result);
            }
        }
    }


    @Override
    protected Object doInBackground(Object[] params) {
        return requestPoint();
    }

    @Override
    protected void onPostExecute(Object o) {
        applyPointResult((String) o);
    }
}
