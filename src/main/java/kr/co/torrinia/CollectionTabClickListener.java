/*
 * Switches the shared web view to the personal-information collection page when its tab is tapped.
 * It sets the title, highlights this tab and resets four other tab buttons to the plain background
 * before loading the page.
 */
package kr.co.torrinia;

import android.view.View;

class CollectionTabClickListener implements View.OnClickListener {

	final MoreActivity activity;

	CollectionTabClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleView.setText("개인정보 수집이용");
		activity.inGuideButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.agreeButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.locationButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.privacyButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.collectionButton.setBackgroundResource(R.drawable.chatting_date_bg);
		activity.webView.loadUrl(activity.baseUrl + "/webview/information.php?type=collection");
	}

}
