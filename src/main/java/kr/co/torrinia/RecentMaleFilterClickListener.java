/*
 * Filter button that shows recently active men: it selects category "r_m" and reloads the list.
 */
package kr.co.torrinia;

import android.view.View;

class RecentMaleFilterClickListener implements View.OnClickListener {

	final PeopleActivity activity;

	RecentMaleFilterClickListener(PeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("r_m");
		// The current subFilter is kept; only the category changes.
		activity.loadPeople(activity.subFilter, 0);
	}

}
