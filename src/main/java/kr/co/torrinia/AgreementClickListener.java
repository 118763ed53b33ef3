/*
 * Opens WebviewActivity on the service terms page. The click builds an Intent with that page's
 * URL, which is built on AppState.baseUrl, and a fixed Korean title, then starts it from the
 * PermissionActivity.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class AgreementClickListener implements View.OnClickListener {
    final PermissionActivity activity;

    AgreementClickListener(PermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(activity.context, WebviewActivity.class);
        intent.putExtra("url", AppState.baseUrl + "/webview/information.php?type=agreement");
        intent.putExtra("title", "서비스 이용약관");
        activity.startActivity(intent);
    }
}
