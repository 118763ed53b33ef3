/*
 * Starts a MoreActivity with the type extra set to "warning" when the bound view is tapped.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class WarningClickListener implements View.OnClickListener {

	final MoreActivity activity;

	WarningClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, MoreActivity.class);
		// This is the same launch as WarningGuideClickListener except for the type value.
		intent.putExtra("type", "warning");
		activity.startActivity(intent);
	}

}
