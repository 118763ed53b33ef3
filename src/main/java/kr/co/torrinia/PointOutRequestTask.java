/*
 * Sends a withdrawal request for PointOutActivity in the background and reports the outcome.
 * doInBackground builds a JSON body from the bank, account, holder and resident fields plus a
 * point amount. It encrypts this with AesCipher under AppState.apiKey, hex-encodes it into the
 * single "v" parameter and posts it. When idCardAttached is set, it also attaches the file written
 * by ImageSaveListener. onPostExecute parses the reply on the UI thread and shows a toast.
 */
package kr.co.torrinia;

import android.os.AsyncTask;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.io.FileInputStream;
import java.net.URLEncoder;

import kr.co.torrinia.common.AesCipher;

import org.json.JSONObject;

class PointOutRequestTask extends AsyncTask {
    final PointOutActivity activity;
    final String bankName;
    final String accountNumber;
    final String holderName;
    final String residentNumber;
    final int amount;

    PointOutRequestTask(PointOutActivity activity, int amount, String bankName, String accountNumber, String holderName, String resident) {
        super();
        this.activity = activity;
        this.bankName = bankName;
        this.accountNumber = accountNumber;
        this.holderName = holderName;
        this.residentNumber = resident;
        this.amount = amount;
    }

    protected String requestPointOut(Void... args) {
        String result = "";
        try {
            // The amount is multiplied by ten to get the points sent as outPoint; an amount of
            // 5000 posts 50000.
            int outPoint = amount * 10;
            JSONObject jobj = new JSONObject();
            jobj.put("action", "pointOut");
            jobj.put("actionType", "request");
            // Bank and holder names are URL-encoded before going into the JSON, while the account
            // and resident numbers go in as typed.
            jobj.put("bank", URLEncoder.encode(bankName, "UTF-8"));
            jobj.put("account", accountNumber);
            jobj.put("username", URLEncoder.encode(holderName, "UTF-8"));
            jobj.put("jumincode", residentNumber);
            jobj.put("outPoint", outPoint);
            AesCipher crypt = new AesCipher(AppState.apiKey);
            String plainStr = jobj.toString();
            byte[] cipher = crypt.encrypt(plainStr);
            String encoded = AesCipher.toHexString(cipher);

            HttpRequest request = new HttpRequest(activity.context);
            request.setUrl(activity.baseUrl);
            request.setCookieDomain(".0ting.co.kr");
            request.setCookieEnabled(true);
            request.addParam("v", encoded);

            if (activity.idCardAttached) {
                FileInputStream fis = new FileInputStream(activity.idCardFile);
                // The file part's name string joins "img" and the stored file name with a comma.
                request.addFile("img," + activity.idCardFileName, fis);
            }

            request.execute();

            // Any exception while building, encrypting or sending leaves result empty, and the
            // result handler then reports it as error (1).
            result = request.toString();
        }
        catch (Exception ex) {
        }

        return result;
    }

    /**
     * A reply whose result is not "success" shows the server's errorMsg when present, otherwise
     * the generic error (2). A parse failure, including an empty result, gives error (1).
     */
    protected void handlePointOutResult(String result) {
        super.onPostExecute(result);
        try {
            JSONObject jobj = new JSONObject(result);
            String res = jobj.getString("result");
            if (res.equals("success")) {
                if (jobj.has("msg")) {
                    Toast.makeText(activity.context, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(activity.context, "출금 신청이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                }

                activity.finish();

            }
            else {
                if (jobj.has("errorMsg")) {
                    Toast.makeText(activity.context, jobj.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(activity.context, "출금 신청 중 오류가 발생하였습니다. (2)", Toast.LENGTH_SHORT).show();
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(activity.context, "출금 신청 중 오류가 발생하였습니다. (1)", Toast.LENGTH_SHORT).show();
        }

        // Runs after every outcome, success and failure alike, so loadPoints is called even after
        // finish() on success.
        activity.loadPoints();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestPointOut();
    }

    @Override
    protected void onPostExecute(Object o) {
        handlePointOutResult((String) o);
    }
}
