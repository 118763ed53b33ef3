/*
 * Fetches and applies the user's login profile in the background while a progress dialog blocks
 * the screen. loadLoginData gathers device, network and account details, encrypts them as JSON and
 * posts them together with the GCM registration id. onPostExecute parses the JSON reply and copies
 * the returned fields into static AppState. It then goes on to the main tabs, the profile screen
 * or an error toast. Any background failure yields an empty reply, which ends in the error path.
 */
package kr.co.torrinia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.common.LogUtils;

class LoginTask extends AsyncTask<Void, String, String> {

    /**
     * Supplies system services, strings, intent extras and registId, and is navigated from or
     * finished when the reply demands it. OpenChattingTabRunnable and TalkEventWriteListener reach
     * the activity through this field.
     */
    final MainActivity activity;
    /**
     * Created in onPreExecute and dismissed at the end of onPostExecute, on both the success path
     * and the error path.
     */
    ProgressDialog progressDialog;

    LoginTask(MainActivity activity) {
        this.activity = activity;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // 로그인 정보를 조회한다.
        progressDialog = new ProgressDialog(MainActivity.context);
        progressDialog.setMessage(activity.getString(R.string.loading_profile));
        // Back presses and outside touches cannot close the dialog, so the negative button, which
        // calls cancel(true), is the only way out. A cancelled AsyncTask skips onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                activity.getString(R.string.btn_cancel), new LoginCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return loadLoginData(params);
    }

    /**
     * Any exception while building or sending the request is printed and turned into an empty
     * string, which then makes JSON parsing fail in onPostExecute.
     */
    protected String loadLoginData(Void... params) {
        try {
            String deviceStr = Build.PRODUCT;
            if (deviceStr == null) {
                deviceStr = "android";
            }
            int appVersion = MainActivity.getAppVersion(MainActivity.context);

            CookieSyncManager.createInstance(MainActivity.context);

            // 전화번호 가져오기
            TelephonyManager telManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String devicePI = telManager.getDeviceId();
            // When no device id is available, the ANDROID_ID secure setting is used instead.
            // Whichever value is chosen is both stored in AppState.deviceId and sent.
            if (devicePI == null) {
                devicePI = Settings.Secure.getString(MainActivity.context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            AppState.deviceId = devicePI;
            String phoneNumber = telManager.getLine1Number();
            String provide = telManager.getSimOperator();
            String sktStr = "05";
            String ktStr1 = "08";
            String ktStr2 = "02";
            String ktStr3 = "04";
            String lgtStr = "06";
            String provideName = "";
            // The operator string is tested with contains in this order, and the first match wins.
            // An operator matching none of the codes leaves provideName empty, and the empty name
            // is sent.
            if (provide.contains(sktStr)) {
                provideName = "SKT";
            } else if (provide.contains(ktStr1) || provide.contains(ktStr2)
                    || provide.contains(ktStr3)) {
                provideName = "KT";
            } else if (provide.contains(lgtStr)) {
                provideName = "LGT";
            }
            String countryCode = telManager.getNetworkCountryIso();

            String username = MainActivity.getGoogleAccount(MainActivity.context);

            JSONObject jObj = new JSONObject();

            jObj.put("action", "login");
            jObj.put("deviceId", devicePI);

            // GeoPoint's static coordinates are sent as they stand at this moment; nothing here
            // waits for them to change.
            jObj.put("latitude", GeoPoint.latitude);
            jObj.put("longitude", GeoPoint.longitude);
            jObj.put("email", username);
            jObj.put("mobileCompany", provideName);
            jObj.put("mobile", phoneNumber);
            jObj.put("device", deviceStr);
            jObj.put("country", countryCode);
            jObj.put("version", appVersion);
            jObj.put("app", "exampleapp");

            // The key is AppState.apiKey, so this payload depends on the token SetupTask stored
            // earlier.
            AesCipher aesEnc = new AesCipher(AppState.apiKey);
            // The JSON text is encrypted and hex-encoded so that it can travel as a plain form
            // value.
            String encrypted = AesCipher.toHexString(aesEnc.encrypt(jObj.toString()));

            CookieSyncManager.createInstance(MainActivity.context);

            // 로그인 처리
            LinkedHashMap<String, String> formParams = new LinkedHashMap<String, String>();
            formParams.put("v", encrypted);
            // registId is the field that RegisterGcmTask fills in on the activity; whatever it
            // holds at this moment is what gets posted.
            formParams.put("registId", activity.registId);
            HttpRequest request = new HttpRequest(MainActivity.context);
            request.setUrl("https://app.exampleapp.example/");
            request.setCookieDomain(".exampleapp.example");
            request.setParams(formParams);
            request.execute();
            // The response text comes back through request.toString(), and that is what
            // onPostExecute parses as JSON.
            return request.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        JSONObject jObject;
        try {
            // An empty or non-JSON result, or a reply without a "result" key, throws here or in
            // getString below. It then falls to the catch block, which skips selectFirstTab.
            jObject = new JSONObject(result);
            Log.d("loginCookieCheck", result);
            Log.d("MainActivity", jObject.toString());
            if (jObject.getString("result").equals("success")) {
                // Each field is copied only when its key is present; an absent key leaves the
                // previous AppState value in place.
                if (jObject.has("userid")) {
                    AppState.userId = jObject.getString("userid");
                }
                if (jObject.has("point")) {
                    AppState.point = jObject.getInt("point");
                }
                if (jObject.has("cash")) {
                    AppState.cash = jObject.getInt("cash");
                }
                if (jObject.has("nickname")) {
                    AppState.userNickname = jObject.getString("nickname");
                }
                if (jObject.has("sex")) {
                    AppState.userSex = jObject.getString("sex");
                }
                if (jObject.has("birthYear")) {
                    AppState.userBirthYear = jObject.getInt("birthYear");
                }
                if (jObject.has("photoYN")) {
                    AppState.photoYN = jObject.getString("photoYN");
                }
                if (jObject.has("intro")) {
                    AppState.intro = jObject.getString("intro");
                }
                if (jObject.has("photoDate")) {
                    AppState.photoDate = jObject.getString("photoDate");
                }
                if (jObject.has("mobile")) {
                    AppState.mobile = jObject.getString("mobile");
                }
                if (jObject.has("payType")) {
                    AppState.paymentMethod = jObject.getString("payType");
                }
                if (jObject.has("videocandyunit")) {
                    AppState.videoCandyUnit = String.valueOf(jObject.getInt("videocandyunit"));
                }
                if (jObject.has("isShowTalkEventDialog")) {
                    Log.d("MainActivity", "check");
                    // The key may be present but false; only a true value shows the dialog.
                    if (jObject.optBoolean("isShowTalkEventDialog", false)) {
                        View layout = View.inflate(MainActivity.context, R.layout.popup_dialog, null);
                        TextView titleTv = (TextView) layout.findViewById(R.id.title_tv);
                        titleTv.setText("토크쓰기 이벤트");
                        TextView messageTv = (TextView) layout.findViewById(R.id.message_tv);
                        messageTv.setText("지금 토크를 쓰면 캔디 2개를 드립니다. \n지금 토크를 쓰시겠어요?");
                        new AlertDialog.Builder(MainActivity.context).setView(layout).setPositiveButton("확인", new TalkEventWriteListener(this)).setNegativeButton("취소", null).create().show();
                        // 위 사이즈대로 반영하기
                        View parent = (View) layout.getParent();
                        // The custom layout gets a parent view only once the dialog is shown, so
                        // its padding can be cleared only after show().
                        parent.setPadding(0, 0, 0, 0);
                    }
                }
                // 추가결제 파라미터 변수
                AppState.initialized = jObject.optBoolean("isShowExtraPayment", false);
                // Integer division: a point of 50 and a cash of 25 give 75 / 30 = 2, and any total
                // below 30 gives 0.
                AppState.ticketCount = (AppState.point + AppState.cash) / 30;
                Intent lastIntent = activity.getIntent();
                // A "tab" extra of "chatting" selects tab index 3 after 500 ms. The Handler is
                // created in onPostExecute, which runs on the main thread, so the runnable is
                // posted there.
                if (lastIntent.hasExtra("tab")) {
                    Bundle bundle = lastIntent.getExtras();
                    String tabId = bundle.getString("tab");
                    if (tabId.equals("chatting")) {
                        new Handler().postDelayed(new OpenChattingTabRunnable(this), 500);
                    }
                }

                CommonUtil.onLoginComplete();
            } else if (jObject.getString("result").equals("profile")) {
                // A "profile" result replaces this screen with ProfileActivity in join mode.
                // selectFirstTab below still runs on the finishing activity.
                Intent nextView = new Intent(MainActivity.context, ProfileActivity.class);
                nextView.putExtra("type", "join");
                activity.startActivity(nextView);
                activity.finish();
            } else if (jObject.getString("result").equals("block")) {
                // A "block" result shows the server's errorMsg and closes the activity. A missing
                // errorMsg throws into the catch block.
                Toast.makeText(MainActivity.context, jObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                activity.finish();
            } else if (jObject.getString("result").equals("error") && jObject.has("errorMsg")) {
                Toast.makeText(MainActivity.context, jObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
            } else {
                // Any other result, including "error" without errorMsg, gets a generic message.
                Toast.makeText(MainActivity.context, "접속 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
            }
            // Runs after every branch above, but not after an exception.
            activity.selectFirstTab();
        } catch (Exception e) {
            LogUtils.error("MainActivity", "login failed=" + result);
            e.printStackTrace();
            Toast.makeText(MainActivity.context, R.string.error_loading_failed, Toast.LENGTH_SHORT).show();
        }
        // This sits outside the try, so the dialog closes whether or not parsing succeeded.
        progressDialog.dismiss();
    }
}
