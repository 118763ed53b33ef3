/*
 * Fetches the users near the current location for one category on a background thread and shows
 * them in the activity's grid. The request JSON is encrypted with AesCipher under AppState.apiKey,
 * hex-encoded and posted as form field "v" to the activity's baseUrl. The reply is parsed as a
 * JSON array of UserSummary objects. Back on the UI thread the result replaces or extends the
 * adapter's items, and either the list or the empty text is shown.
 */
package kr.co.torrinia.near;

import android.os.AsyncTask;
import android.view.View;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kr.co.torrinia.AppState;
import kr.co.torrinia.common.AesCipher;
import kr.co.torrinia.common.GeoPoint;
import kr.co.torrinia.models.UserSummary;

import com.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

class LoadNearTask extends AsyncTask<Void, Void, List<UserSummary>> {
    final NearActivity activity;
    final String category;
    final int limit;

    LoadNearTask(NearActivity activity, String category, int limit) {
        this.activity = activity;
        this.category = category;
        this.limit = limit;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected List<UserSummary> doInBackground(Void... voids) {
        return fetchNearList(voids);
    }

    protected void onPostExecute(List<UserSummary> result) {
        showResults(result);
    }

    protected List<UserSummary> fetchNearList(Void... params) {
        try {
            JSONObject data = new JSONObject();
            data.put("action", "people");
            data.put("actionType", "near");
            data.put("category", this.category);
            // limit is the third constructor argument; NearActivity.loadPeople passes its page
            // value here.
            data.put("limit", this.limit);
            // Coordinates are read from GeoPoint's static fields when the task runs, not when it
            // was created.
            data.put("latitude", GeoPoint.latitude);
            data.put("longitude", GeoPoint.longitude);

            AesCipher cipher = new AesCipher(AppState.apiKey);
            byte[] reqEnc = cipher.encrypt(data.toString());
            String reqEncString = AesCipher.toHexString(reqEnc);

            CookieSyncManager.createInstance(this.activity.context);

            LinkedHashMap<String, String> formParams = new LinkedHashMap<String, String>();
            formParams.put("v", reqEncString);

            HttpRequest httpRequest = new HttpRequest(this.activity.context);
            httpRequest.setUrl(this.activity.baseUrl);
            httpRequest.setDomain(".app.example");
            httpRequest.setParams(formParams);
            httpRequest.execute();

            String result = httpRequest.toString();
            JSONArray nearPeople = new JSONArray(result);
            List<UserSummary> users = new ArrayList<UserSummary>(nearPeople.length());

            for (int i = 0; i < nearPeople.length(); i++) {
                users.add(new UserSummary(nearPeople.getJSONObject(i)));
            }

            return users;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected void showResults(List<UserSummary> result) {
        super.onPostExecute(result);

        // The activity's current page, not anything held by this task, decides between appending
        // and replacing; selectCategory resets it to 0, so loads started by the category listeners
        // replace.
        boolean nextPage = this.activity.page != 0;

        if (result != null) {
            if (nextPage) {
                this.activity.adapter.setItems(result, true);
            } else {
                this.activity.adapter.setItems(result, false);
            }
        } else {
            // request failed: pass an empty list
            this.activity.adapter.setItems(new ArrayList<UserSummary>(), nextPage);
        }

        // Visibility follows the adapter's total count after the update, so an appended empty page
        // leaves an earlier non-empty list visible.
        if (this.activity.adapter.getItemCount() == 0) {
            this.activity.nearList.setVisibility(View.GONE);
            this.activity.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.activity.nearList.setVisibility(View.VISIBLE);
            this.activity.emptyView.setVisibility(View.GONE);
        }
    }

}
