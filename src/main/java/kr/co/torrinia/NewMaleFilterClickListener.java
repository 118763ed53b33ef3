package kr.co.torrinia;

import android.view.View;

class NewMaleFilterClickListener implements View.OnClickListener {

	final PeopleActivity activity;

	NewMaleFilterClickListener(PeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("n_m");
		activity.loadPeople(activity.subFilter, 0);
	}

}
