/*
 * Uploads a new consult post in the background. onPreExecute shows a progress dialog whose cancel
 * button stops the task, and doInBackground sends the request through postConsult. After that,
 * either onPostExecute shows the server's answer or onCancelled runs; both dismiss the dialog and
 * invoke the callback once. The dialog is created only in onPreExecute, so the task must be
 * started with execute rather than by calling its methods directly.
 */
package kr.co.torrinia.consult.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import kr.co.torrinia.AppState;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.models.TaskCallback;

import org.json.JSONObject;

public class ConsultWriteTask extends AsyncTask<Void, Void, String> { 
  /**
   * Set only when the server answers with a result of "success".
   */
  private boolean succeeded = false;

  private Context context;

  private ProgressDialog progressDialog;

  private TaskCallback<ConsultWriteTask> onFinishedListener;

  private String content;

  private int chocoAmount;

  private boolean showProfilePhoto;

  private ArrayList<String> photoPaths;

  /**
   * Maps each file path to the File whose bytes are uploaded; insertion order fixes the img[n]
   * numbering.
   */
  private LinkedHashMap<String, File> imageFiles;

  private double latitude;

  private double longitude;

  public ConsultWriteTask(Context context, String content, int chocoAmount, boolean showProfilePhoto, ArrayList<String> photoPaths,
      LinkedHashMap<String, File> imageFiles, double latitude, double longitude,
      TaskCallback<ConsultWriteTask> onFinishedListener) {
    this.context = context;
    this.content = content;
    this.chocoAmount = chocoAmount;
    this.showProfilePhoto = showProfilePhoto;
    this.photoPaths = photoPaths;
    this.imageFiles = imageFiles;
    this.latitude = latitude;
    this.longitude = longitude;

    this.onFinishedListener = onFinishedListener;
  }

  protected String postConsult(Void... params) {

    String result = null;

    try {

      JSONObject json = new JSONObject();
      json.put("action", "consult");
      json.put("actionType", "write");
      // Only the content text is URL-encoded; the other values go into the JSON as they are.
      json.put("content", URLEncoder.encode(this.content, "UTF-8"));
      json.put("choco", this.chocoAmount);
      json.put("latitude", this.latitude);
      json.put("longitude", this.longitude);
      // Paths are joined with '|' and no trailing separator, so [a, b, c] becomes "a|b|c", the
      // form that Consult.getPhotoCount and getPhotoUrl split. With no paths the key is left out.
      if (photoPaths != null && photoPaths.size() > 0) {
        String photo = "";
        for (int i = 0; i < photoPaths.size(); i++) {
          photo += photoPaths.get(i);
          if (i != photoPaths.size() - 1) {
            photo += "|";
          }
        }

        json.put("photo", photo);
      }
      
      // The flag is sent only when true; otherwise the key is absent.
      if(showProfilePhoto){
        json.put("showProfilePhotoYN", "Y");
      }

      // The whole JSON is AES-encrypted with AppState.apiKey and hex-encoded, then sent as the
      // single parameter v.
      String t = AesCipher.toHexString(new AesCipher(AppState.apiKey).encrypt(json.toString()));

      HttpRequest request = new HttpRequest(context);
      request.setUrl(AppState.baseUrl);
      request.setDomain(".app-server.example");
      request.setCookieEnabled(true);
      request.addParam("v", t);
      
      if (this.imageFiles != null && this.imageFiles.size() > 0) {
        int index = 0;
        // index advances only for files actually added, so parts stay numbered img[0], img[1] and
        // so on even when a map value is null; each part name also carries the path after a comma.
        for (String filePath : this.imageFiles.keySet()) {

          File file = this.imageFiles.get(filePath);
          if (file != null) {
            FileInputStream fileStream = new FileInputStream(file);
            request.addFile("img[" + (index++) + "]," + filePath, fileStream);
          }
        }
      }
      Log.d("ConsultWriteTask", this.content);
      request.execute();
      result = request.toString();

    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }

  @Override
  protected String doInBackground(Void... params) {
    return postConsult(params);
  }

  @Override
  protected void onPostExecute(String result) {
    super.onPostExecute(result);

    try {
      // If postConsult caught an exception, result is null; parsing then throws, and the catch
      // shows the generic error toast.
      JSONObject json = new JSONObject(result);

      // A missing "result" key throws into the catch. Any value other than "success" counts as
      // failure, and a server "msg" replaces the default text in both cases.
      String resultCode = json.getString("result");
      if (resultCode.equals("success")) {
        if (json.has("msg")) {
          Toast.makeText(this.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(this.context, "게시물을 등록하였습니다.", Toast.LENGTH_SHORT).show();
        }
        this.succeeded = true;
      } else {
        if (json.has("msg")) {
          Toast.makeText(this.context, json.getString("msg"), Toast.LENGTH_SHORT).show();
        } else {
          Toast.makeText(this.context, "게시물 등록 중 오류가 발생하였습니다.2", Toast.LENGTH_SHORT).show();
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Toast.makeText(this.context, "게시물 등록 중 오류가 발생하였습니다.1", Toast.LENGTH_SHORT).show();
    }

    // Dismissal and the callback sit after the try, so they run whether or not parsing succeeded.
    this.progressDialog.dismiss();

    if (this.onFinishedListener != null) {
      this.onFinishedListener.onFinished(this);
    }
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();

    this.progressDialog.dismiss();

    if (this.onFinishedListener != null) {
      this.onFinishedListener.onFinished(this);
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();

    // Runs on the UI thread before doInBackground, so the dialog exists before either completion
    // method dismisses it.
    this.progressDialog = new ProgressDialog(context);
    this.progressDialog.setMessage("데이터를 서버로 전송중입니다..");
    this.progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "취소",
        new CancelUploadListener(this));

    this.progressDialog.show();
  }
}
