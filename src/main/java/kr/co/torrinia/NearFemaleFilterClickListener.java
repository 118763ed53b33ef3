/*
 * Filter button that shows nearby women: it selects category "n_f" and reloads the list.
 */
package kr.co.torrinia;

import android.view.View;

class NearFemaleFilterClickListener implements View.OnClickListener {

	final PeopleActivity activity;

	NearFemaleFilterClickListener(PeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("n_f");
		// The current subFilter is kept; only the category changes.
		activity.loadPeople(activity.subFilter, 0);
	}

}
