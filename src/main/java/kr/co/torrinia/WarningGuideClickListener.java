/*
 * Starts a MoreActivity with the type extra set to "guide" when the bound view is tapped.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class WarningGuideClickListener implements View.OnClickListener {

	final MoreActivity activity;

	WarningGuideClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, MoreActivity.class);
		// This is the same launch as WarningClickListener except for the type value.
		intent.putExtra("type", "guide");
		activity.startActivity(intent);
	}
	
}
