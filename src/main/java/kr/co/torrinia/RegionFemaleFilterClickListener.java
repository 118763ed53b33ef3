package kr.co.torrinia;

import android.view.View;

class RegionFemaleFilterClickListener implements View.OnClickListener {

	final PeopleActivity activity;

	RegionFemaleFilterClickListener(PeopleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectCategory("r_f");
		activity.loadPeople(activity.subFilter, 0);
	}

}
