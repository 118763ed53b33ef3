/*
 * Filter button that shows recently active women: it selects category "r_f" and reloads the list.
 */
package kr.co.torrinia;

import android.view.View;

class RecentFemaleFilterClickListener implements View.OnClickListener {

	final PeopleActivity activity;

	RecentFemaleFilterClickListener(PeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("r_f");
		// The current subFilter is kept; only the category changes.
		activity.loadPeople(activity.subFilter, 0);
	}

}
