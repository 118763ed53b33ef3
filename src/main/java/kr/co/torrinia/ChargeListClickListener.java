/*
 * Starts ChargeActivity when tapped, putting the static session token from MainActivity and a type
 * of "list" into the intent extras for that screen to read.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class ChargeListClickListener implements View.OnClickListener {

	final MoreActivity activity;

	ChargeListClickListener(MoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ChargeActivity.class);
		MainActivity parent = (MainActivity) activity.getParent();
		intent.putExtra("token", MainActivity.token());
		intent.putExtra("type", "list");
		activity.startActivity(intent);
	}

}
