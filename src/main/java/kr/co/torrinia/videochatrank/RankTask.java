/*
 * Fetches one ranking page in the background and appends it to the activity's list. doInBackground
 * builds a JSON request with category, limit and the current GeoPoint position, encrypts it with
 * the AppState API key and posts it as hex. onPostExecute parses the reply as a JSON array of
 * users and turns each into a RankItem. Only the task the activity stored last in rankTask may add
 * rows.
 */
package kr.co.torrinia.videochatrank;

import android.os.AsyncTask;
import android.webkit.CookieSyncManager;

import java.util.LinkedHashMap;

import kr.co.torrinia.AppState;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;

import com.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class RankTask extends AsyncTask<Void, Void, String> {

  final String category;

  final int limit;

  RankTask(videochatrankActivity activity, String category, int limit) {
    this.activity = activity;
    this.category = category;
    this.limit = limit;
  }

  @Override
  protected String doInBackground(Void... voids) {
    // Stays empty when any step throws; onPostExecute then fails to parse it as an array and adds
    // nothing.
    String result = "";

    try {
      JSONObject request = new JSONObject();
      request.put("action", "videochatrank");
      request.put("category", this.category);
      request.put("limit", this.limit);
      request.put("latitude", GeoPoint.latitude);
      request.put("longitude", GeoPoint.longitude);
      String encrypted = AesCipher.toHexString((new AesCipher(AppState.apiKey))
          .encrypt(request.toString()));
      CookieSyncManager.createInstance(activity.context);
      // the encrypted request is posted as the single form field "v"
      LinkedHashMap<String, String> form = new LinkedHashMap<>();
      form.put("v", encrypted);
      HttpRequest httpRequest = new HttpRequest(activity.context);
      httpRequest.setUrl(AppState.baseUrl);
      httpRequest.setCookieDomain(".chatservice.example");
      httpRequest.setParams(form);
      httpRequest.execute();
      // The response body as text, expected to be a JSON array of user objects.
      result = httpRequest.toString();
    } catch (Exception e) {
      e.printStackTrace();
    }

    return result;
  }

  @Override
  protected void onPostExecute(String response) {
    super.onPostExecute(response);
    // A task started before the latest tab choice adds nothing.
    if (this.activity.rankTask != this) {
      return;
    }

    try {
      // A reply that is not an array throws here and is caught below, leaving the list unchanged;
      // an entry that fails midway keeps the rows added before it but skips the refresh.
      JSONArray array = new JSONArray(response);

      for(int index = 0; index < array.length(); ++index) {
        JSONObject entry = array.getJSONObject(index);
        String userId = entry.getString("userid");
        String nickname = entry.getString("nickname");
        String sex = entry.getString("sex");
        int birthYear = entry.getInt("birthYear");
        String area = entry.getString("area");
        double latitude = entry.getDouble("latitude");
        double longitude = entry.getDouble("longitude");
        // photoYN and intro are optional and default to N and empty; every other field is read
        // with a getter that throws when it is missing.
        String photoYN = "N";
        String intro = "";
        if(entry.has("photoYN")) {
          photoYN = entry.getString("photoYN");
        }

        if(entry.has("intro")) {
          intro = entry.getString("intro");
        }

        String loginDate = entry.getString("loginDate");
        RankItem item = new RankItem(this.activity, userId, nickname, sex, birthYear, area, latitude, longitude, photoYN, intro, loginDate);
        this.activity.items.add(item);
      }


      // One refresh after all rows are added, on the main thread where onPostExecute runs.
      this.activity.adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }

  final videochatrankActivity activity;
}
