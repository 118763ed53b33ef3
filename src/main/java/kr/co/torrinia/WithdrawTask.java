/*
 * Sends the account withdrawal request on a background thread while a progress dialog with a
 * Cancel button is shown. The UI step closes the dialog and reads the JSON reply. On a "success"
 * result it resets AppState and starts MainActivity in a fresh task. Otherwise it shows the
 * server's errorMsg or a generic error toast.
 */
package kr.co.torrinia;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.http.client.HttpRequest;
import kr.co.torrinia.common.AesCipher;

import org.json.JSONObject;

class WithdrawTask extends AsyncTask<Void, Void, String> {

    private ProgressDialog progressDialog;
    final MoreActivity activity;

    WithdrawTask(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity.context);
        // Back presses and outside taps are ignored. The user can still stop the work with the
        // Cancel button, which cancels this task.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("처리중입니다...");
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "취소", new WithdrawProgressCancelListener(this));
        progressDialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        return requestWithdrawal(params);
    }

    protected String requestWithdrawal(Void... params) {
        // Stays null when the request throws. Parsing then fails in handleWithdrawResult, and the
        // generic error toast is shown.
        String response = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "withdraw");
            jsonObject.put("actionType", "withdraw");

            // The request body is sent encrypted in the "v" parameter
            AesCipher cipher = new AesCipher(AppState.apiKey);
            String encrypted = AesCipher.toHexString(cipher.encrypt(jsonObject.toString()));

            HttpRequest httpRequest = new HttpRequest(activity.context);
            httpRequest.setUrl(activity.baseUrl);
            httpRequest.setDomain(".chatapp.example");
            httpRequest.setSecure(true);
            httpRequest.addParam("v", encrypted);
            httpRequest.execute();
            response = httpRequest.toString();

        } catch (Exception e) {
        }

        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        handleWithdrawResult(response);
    }

    protected void handleWithdrawResult(String response) {
        progressDialog.dismiss();

        try {

            JSONObject jsonObject = new JSONObject(response);
            // getString throws when "result" is missing, which also leads to the generic error
            // toast.
            String result = jsonObject.getString("result");

            if (result.equals("success")) {
                Intent intent = new Intent(activity.context, MainActivity.class);
                // AppState is reset before MainActivity starts. NEW_TASK together with CLEAR_TASK
                // clears the existing task, so the new MainActivity starts with no activities
                // behind it.
                AppState.resetState();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                activity.context.startActivity(intent);
                Toast.makeText(activity.context, "회원 탈퇴처리 되었습니다.", Toast.LENGTH_SHORT).show();
            } else {
                // A failure reply may carry its own errorMsg text, which is shown as given;
                // otherwise the generic message is used.
                if (jsonObject.has("errorMsg")) {
                    Toast.makeText(activity.context, jsonObject.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity.context, "회원 탈퇴 처리 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            Toast.makeText(activity.context, "회원 탈퇴 처리 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
        }
    }

}
