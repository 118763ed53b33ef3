/*
 * Opens WebviewActivity on the personal data collection page. The click builds an Intent with the
 * "collection" type URL on AppState.baseUrl and a fixed Korean title, then starts it.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class CollectionTermsClickListener implements View.OnClickListener {
    final PermissionActivity activity;

    CollectionTermsClickListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.context, WebviewActivity.class);
        intent.putExtra("url", AppState.baseUrl + "/webview/information.php?type=collection");
        intent.putExtra("title", "개인정보 수집이용");
        activity.startActivity(intent);
    }
}
