/*
 * Saves the profile entered in ProfileActivity to the server and, on success, copies the returned
 * account fields into AppState. doInBackground reads the activity's nickname, gender, birth year,
 * intro text, saved locale and recommender, and URL-encodes the free-text fields. It encrypts the
 * JSON with AesCipher under AppState.apiKey and posts it hex-encoded as the only parameter "v" to
 * AppState.baseUrl. onPostExecute handles the reply on the UI thread and either moves on or shows
 * an error toast.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.net.URLEncoder;
import java.util.LinkedHashMap;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.LocaleUtils;
import kr.co.torrinia.common.ToastUtils;

import org.json.JSONObject;

class ProfileSaveTask extends AsyncTask {
    final ProfileActivity activity;

    ProfileSaveTask(ProfileActivity activity) {
        super();
        this.activity = activity;
    }

    protected String requestProfileSave(Void... args) {
        String result = "";
        try {
            // URLEncoder.encode throws on a null recommender or nickname. The exception is
            // swallowed, and the empty result ends in the generic signup error.
            String recommender = URLEncoder.encode(activity.recommender, "UTF-8");
            String nickname = URLEncoder.encode(activity.nickname, "UTF-8");
            JSONObject json = new JSONObject();

            CampaignTrackingReceiver.getReferrer(activity.context);
            json.put("action", "profile");
            json.put("nickname", nickname);
            json.put("sex", activity.gender);
            json.put("birthYear", activity.birthYear);
            // The intro is read straight from introEt when doInBackground runs, not from a stored
            // field.
            json.put("intro", URLEncoder.encode(activity.introEt.getText().toString(), "UTF-8"));
            json.put("locale", LocaleUtils.getSavedLocale(activity.context));
            json.put("recommenderId", recommender);

            String str = json.toString();

            String enc = AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(str));

            CookieSyncManager.createInstance(activity.context);

            LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
            values.put("v", enc);

            HttpRequest request = new HttpRequest(activity.context);
            request.setUrl(AppState.baseUrl);
            request.setCookieDomain(".0ting.co.kr");
            request.setParams(values);
            request.execute();
            result = request.toString();
        }
        catch (Exception e) {

        }
        // Stays empty when any step threw; the handler's JSON parse then fails and shows
        // error_signup.
        return result;
    }

    protected void handleProfileResult(String result) {

        super.onPostExecute(result);
        try {
            JSONObject jobj = new JSONObject(result);
            String res = jobj.getString("result");
            if (res.equals("success")) {
                ToastUtils.showToastRes(activity.context, R.string.message_signup_completed);

                // Each field is copied only when the reply contains it, so a missing key keeps the
                // value AppState already held.
                if (jobj.has("userid")) {
                    AppState.userId = jobj.getString("userid");
                }
                if (jobj.has("point")) {
                    AppState.point = jobj.getInt("point");
                }
                if (jobj.has("cash")) {
                    AppState.cash = jobj.getInt("cash");
                }
                if (jobj.has("nickname")) {
                    AppState.userNickname = jobj.getString("nickname");
                }
                if (jobj.has("sex")) {
                    AppState.userSex = jobj.getString("sex");
                }
                if (jobj.has("birthYear")) {
                    AppState.userBirthYear = jobj.getInt("birthYear");
                }
                if (jobj.has("area")) {
                    AppState.area = jobj.getString("area");
                }
                if (jobj.has("intro")) {
                    AppState.intro = jobj.getString("intro");
                }

                // Recomputed from the possibly updated point and cash with integer division: 40
                // plus 25 gives 65, so 2 tickets.
                AppState.ticketCount = (AppState.point + AppState.cash) / 30;
                if (jobj.has("photoYN")) {
                    AppState.photoYN = jobj.getString("photoYN");
                }

                // A "join" flow continues to MainActivity before closing, and any other type just
                // closes the profile screen. type must be non-null; otherwise the exception is
                // caught and the signup error toast appears after AppState was already updated.
                if(activity.type.equals("join")){
                    Intent intent = new Intent(activity.context, MainActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }else{
                    activity.finish();
                }

            }
            else {
                // Only a result of exactly "error" with an errorMsg shows the server's text. Any
                // other non-success result gets the generic signup error.
                if(res.equals("error") && jobj.has("errorMsg")) {
                    Toast.makeText(activity.context, jobj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
                else {
                    ToastUtils.showToastRes(activity.context, R.string.error_signup);
                }
            }
        }
        catch (Exception pe) {
            ToastUtils.showToastRes(activity.context, R.string.error_signup);
        }

    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestProfileSave();
    }

    @Override
    protected void onPostExecute(Object o) {
        handleProfileResult((String) o);
    }
}
