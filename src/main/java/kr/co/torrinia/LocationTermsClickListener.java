/*
 * Opens WebviewActivity on the location terms page. The click builds an Intent with the "location"
 * type URL on AppState.baseUrl and a fixed Korean title, then starts it.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class LocationTermsClickListener implements View.OnClickListener {
    final PermissionActivity activity;

    LocationTermsClickListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.context, WebviewActivity.class);
        intent.putExtra("url", AppState.baseUrl + "/webview/information.php?type=location");
        intent.putExtra("title", "위치정보 이용약관");
        activity.startActivity(intent);
    }
}
