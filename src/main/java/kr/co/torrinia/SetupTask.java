/*
 * Runs the setup exchange: it encrypts the action, time and locale with MainActivity.secret() and
 * posts them to AppState.secureBaseUrl, then applies the reply on the main thread. The reply's
 * token is saved to preferences before checkPermissionAndStart() runs. The ad list fills
 * MainActivity.adOrder and the per-platform flags, and the other keys fill AppState. After that,
 * either a notice or an update prompt may appear. initTabs() and dismissing the progress dialog
 * follow every outcome.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.LocaleUtils;
import kr.co.torrinia.common.LogUtils;

class SetupTask extends AsyncTask<Void, String, String> {

    final MainActivity activity;
    /**
     * Shown in onPreExecute and dismissed at the very end of onPostExecute.
     */
    ProgressDialog progressDialog;

    SetupTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(MainActivity.context);
        progressDialog.setMessage(activity.getString(R.string.loading_info));
        // Only the negative button leaves this dialog; it cancels the task and finishes the
        // activity.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.btn_cancel), new SetupCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadSetupData(params);
    }

    protected String loadSetupData(Void... params) {
        // The key here comes from MainActivity.secret(), not from AppState.apiKey, because the
        // token that fills apiKey arrives only in this reply.
        AesCipher cipher = new AesCipher(MainActivity.secret());
        JSONObject jObj = new JSONObject();
        try {
            // 암호화하여 서버로 전송한다.
            jObj.put("action", MainActivity.initAction());
            jObj.put("date", System.currentTimeMillis());
            // A locale saved under the "ralnorix.locale" preference wins; without one,
            // LocaleUtils' default string is used. It is stored in AppState.locale before the
            // request, so it stays set even if the request fails.
            String currentLocale = PreferenceManager.getDefaultSharedPreferences(MainActivity.context).getString("ralnorix.locale", LocaleUtils.getDefaultLocaleString());
            jObj.put("locale", currentLocale);
            AppState.locale = currentLocale;
            LogUtils.info("MainActivity", "CurrentLocale=" + currentLocale);

            CookieSyncManager.createInstance(MainActivity.context);

            LinkedHashMap<String, String> params2 = new LinkedHashMap<String, String>();
            // A single form field, "p", carries the hex of the encrypted JSON.
            params2.put("p", AesCipher.toHexString(cipher.encrypt(jObj.toString())));
            Log.d("Setup", "test");
            HttpRequest request = new HttpRequest(MainActivity.context);
            request.setUrl(AppState.secureBaseUrl);
            request.setCookieDomain(".exampleapp.example");
            request.setParams(params2);
            request.addHeader("appname", "exampleapp");
            request.execute();
            // The response text is returned. Any exception is printed and yields an empty string
            // instead.
            return request.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        // 응답에 토큰이 들어 있으므로 내용은 로그에 남기지 않는다.
        Log.d("SetupCookieCheck", "response length=" + (result == null ? 0 : result.length()));
        super.onPostExecute(result);
        try {
            String adList;
            // An empty result from a failed request throws here. The catch shows a toast, and the
            // code after the try still builds the tabs and closes the dialog.
            JSONObject jObject = new JSONObject(result);
            // The token becomes AppState.apiKey, which LoginTask uses as its encryption key.
            // checkPermissionAndStart() runs only when a token arrives.
            if (jObject.has("token")) {
                AppState.apiKey = jObject.getString("token");
                // 등록된 Token정보를 저장한다.
                SharedPreferences tokenPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplication());
                SharedPreferences.Editor editor = tokenPref.edit();
                editor.putString("TOKEN", jObject.getString("token"));
                editor.commit();

                // This runs before the rest of the reply is read, so a later parse failure does
                // not undo it.
                activity.checkPermissionAndStart();
            }
            // An existing list is cleared rather than replaced, so repeated setups do not pile up
            // entries in the shared static list.
            if (MainActivity.adOrder == null) {
                MainActivity.adOrder = new ArrayList<String>();
            } else {
                MainActivity.adOrder.clear();
            }
            // A missing adList throws and skips every field below, even though the token has
            // already been saved.
            adList = jObject.getString("adList");
            // For example, "x,y" adds both entries in that order. Only the three exact names
            // checked below set a flag, so a space-padded name is kept in the order but enables
            // nothing. Flags are only ever set to true here, so a platform absent from this list
            // keeps its earlier value.
            String[] adArr = adList.split(",");
            for (int i = 0; i < adArr.length; i++) {
                MainActivity.adOrder.add(adArr[i]);
                if (adArr[i].equals("tad")) {
                    MainActivity.tadEnabled = true;
                } else if (adArr[i].equals("cauly")) {
                    MainActivity.caulyEnabled = true;
                } else if (adArr[i].equals("man")) {
                    MainActivity.manEnabled = true;
                }
            }
            if (jObject.has("payType")) {
                AppState.paymentMethod = jObject.getString("payType");
            }
            if (jObject.has("talkImg")) {
                AppState.talkImageUrl = jObject.getString("talkImg");
            }
            if (jObject.has("talkCnt")) {
                AppState.talkPageSize = jObject.getInt("talkCnt");
            }
            if (jObject.has("peopleCnt")) {
                AppState.peoplePageSize = jObject.getInt("peopleCnt");
            }
            if (jObject.has("chatImg")) {
                AppState.chatImageUrl = jObject.getString("chatImg");
            }
            if (jObject.has("toast")) {
                Toast.makeText(MainActivity.context, jObject.getString("toast"), Toast.LENGTH_SHORT).show();
            }
            if (jObject.has("firstAd")) {
                AppState.adType = jObject.getString("firstAd");
            }
            if (jObject.has("photoImg")) {
                AppState.photoImageUrl = jObject.getString("photoImg");
            }
            if (jObject.has("talkImg")) {
                AppState.talkImageUrl = jObject.getString("talkImg");
            }
            if (jObject.has("talkCnt")) {
                AppState.talkPageSize = jObject.getInt("talkCnt");
            }
            if (jObject.has("peopleCnt")) {
                AppState.peoplePageSize = jObject.getInt("peopleCnt");
            }
            if (jObject.has("chatImg")) {
                AppState.chatImageUrl = jObject.getString("chatImg");
            }
            if (jObject.has("profileImg")) {
                AppState.profileImageUrl = jObject.getString("profileImg");
            }
            if (jObject.has("consultImgUrl")) {
                AppState.consultImageUrl = jObject.getString("consultImgUrl");
                 Log.d("this", AppState.consultImageUrl);
            }
            if (jObject.has("videoChatUrl")) {
            }
            // When the host or port keys are missing, optString gives "" and optInt gives 0.
            AppState.chatHost = jObject.optString("chatHost");
            AppState.chatPort = jObject.optInt("chatPort");
            AppState.fileHost = jObject.optString("fileHost");
            AppState.filePort = jObject.optInt("filePort");
            // A notice takes precedence: when one is present, the update check is skipped.
            // finishYN must also be present, or getString throws into the catch block.
            if (jObject.has("notice")) {
                final String finishYn = jObject.getString("finishYN");
                // The dialog cannot be cancelled. Its button either just closes it or, when
                // finishYN is "Y", finishes the activity.
                new AlertDialog.Builder(MainActivity.context).setCancelable(false).setMessage(jObject.getString("notice")).setPositiveButton(activity.getString(R.string.btn_ok), new SetupFinishListener(this, finishYn)).create().show();
            } else {
                int version = 0;
                // 업데이트 여부 확인
                if (jObject.has("version")) {
                    version = jObject.getInt("version");
                    // The update prompt appears only when the server version exceeds 31: 32 shows
                    // it, while 31 or a missing key does not. Its cancel button simply dismisses
                    // it.
                    if (31 < version) {
                        // 다운로드 창 보여주기
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.context);
                        builder.setCancelable(false).setTitle(R.string.title_new_update)
                                .setMessage(R.string.message_new_update)
                                .setPositiveButton(activity.getString(R.string.btn_ok), new SetupUpdateListener(this))
                                .setNegativeButton(R.string.btn_cancel, null).create().show();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error("MainActivity", "login Failed");
            Toast.makeText(MainActivity.context, R.string.error_loading_failed, Toast.LENGTH_SHORT).show();
            Log.d("Setup", "test2");
        }
        // Runs after success and failure alike, so the tabs are built even when setup failed.
        activity.initTabs();
        progressDialog.dismiss();
    }
}
