/*
 * Opens WebviewActivity on the privacy policy page. The click builds an Intent with the "privacy"
 * type URL on AppState.baseUrl and a fixed Korean title, then starts it.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class PrivacyTermsClickListener implements View.OnClickListener {
    final PermissionActivity activity;

    PrivacyTermsClickListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.context, WebviewActivity.class);
        intent.putExtra("url", AppState.baseUrl + "/webview/information.php?type=privacy");
        intent.putExtra("title", "개인정보 처리방침");
        activity.startActivity(intent);
    }
}
