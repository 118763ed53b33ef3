/*
 * Starts ProfileModifyActivity from the people list when the signed-in user taps the action button
 * on their own row, reaching the activity through the adapter.
 */
package kr.co.torrinia;

import android.content.Intent;
import android.view.View;

class ProfileUpdateClickListener implements View.OnClickListener {

	final PeopleListAdapter adapter;

	ProfileUpdateClickListener(PeopleListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.startActivity(new Intent(adapter.context, ProfileModifyActivity.class));
	}

}
