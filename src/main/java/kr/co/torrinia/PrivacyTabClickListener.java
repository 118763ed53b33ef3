/*
 * Shows the privacy policy page in the shared web view when its tab is tapped. It sets the title,
 * highlights this tab and resets four other tab buttons. The URL is built from AppState.baseUrl
 * rather than the activity's own baseUrl.
 */
package kr.co.torrinia;

import android.view.View;

class PrivacyTabClickListener implements View.OnClickListener {

	final MoreActivity activity;

	PrivacyTabClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleView.setText("개인정보 처리방침");
		activity.inGuideButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.agreeButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.locationButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.privacyButton.setBackgroundResource(R.drawable.chatting_date_bg);
		activity.collectionButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.webView.loadUrl(AppState.baseUrl + "/webview/information.php?type=privacy");
	}

}
