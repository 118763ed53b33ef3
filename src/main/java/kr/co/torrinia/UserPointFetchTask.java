package kr.co.torrinia;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;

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
            AesCipher encrypter = new AesCipher(AppState.apiKey);
            byte[] data = encrypter.encrypt(jsonStr);
            String v = AesCipher.toHexString(data);

            LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
            values.put("v", v);

            HttpRequest request = new HttpRequest(context);
            request.setUrl(AppState.baseUrl);
            request.setCookieDomain(".0ting.co.kr");
            request.setParams(values);
            request.execute();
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
