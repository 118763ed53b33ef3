/*
 * Requests the next batch of people when tapped, passing the activity's current filter and page
 * offset to loadPeople.
 */
package kr.co.torrinia;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {

	final PeopleActivity activity;

	LoadMoreClickListener(PeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadPeople(activity.subFilter, activity.page);
	}

}
