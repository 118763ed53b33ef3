/*
 * Shows the usage guide page in the activity's web view when its tab is tapped. It sets the guide
 * title, gives this tab the selected background and gives the other five tabs the plain one.
 */
package kr.co.torrinia;

import android.view.View;

class GuideTabClickListener implements View.OnClickListener {

	final MoreActivity activity;

	GuideTabClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.titleView.setText(R.string.title_guide);
		activity.inGuideButton.setBackgroundResource(R.drawable.chatting_date_bg);
		activity.agreeButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.locationButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.withdrawButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.privacyButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.collectionButton.setBackgroundResource(R.drawable.roundbox_x);
		activity.webView.loadUrl(activity.baseUrl + "/webview/information.php?type=guide");
	}

}
