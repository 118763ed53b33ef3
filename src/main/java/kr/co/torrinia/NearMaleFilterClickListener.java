/*
 * Filter button that shows nearby men: it selects category "n_m" and reloads the list.
 */
package kr.co.torrinia;

import android.view.View;

class NearMaleFilterClickListener implements View.OnClickListener {

	final PeopleActivity activity;

	NearMaleFilterClickListener(PeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("n_m");
		// The current subFilter is kept; only the category changes.
		activity.loadPeople(activity.subFilter, 0);
	}

}
