/*
 * Shows the location-information terms page in the shared web view when its tab is tapped. It sets
 * that title, marks this tab as selected and draws the five other tab buttons with the plain
 * background.
 */
package kr.co.torrinia;

import android.view.View;

class LocationTabClickListener implements View.OnClickListener {

	final MoreActivity activity;

	LocationTabClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleView.setText("위치정보 이용약관");
		activity.inGuideButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.agreeButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.locationButton.setBackgroundResource(R.drawable.chatting_date_bg);
		activity.withdrawButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.privacyButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.collectionButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.webView.loadUrl(activity.baseUrl + "/webview/information.php?type=location");
	}

}
