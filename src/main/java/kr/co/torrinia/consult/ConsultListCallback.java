package kr.co.torrinia.consult;

import android.view.View;

import kr.co.torrinia.AppState;
import kr.co.torrinia.consult.task.ConsultListTask;
import kr.co.torrinia.models.TaskCallback;

class ConsultListCallback implements TaskCallback<ConsultListTask>{
	final ConsultActivity activity;
	ConsultListCallback(ConsultActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onFinished(ConsultListTask task) {
		if(task.isSucceeded()) {
			activity.adapter.notifyDataSetChanged();
			// Scrolls to the top only on a fresh load, which is checked before loadedCount
			// advances.
			if(activity.loadedCount == 0) activity.listView.smoothScrollToPosition(0);
			activity.loadedCount += task.getCount();
			if(activity.adapter.getCount() == 0) {
				activity.noticeText.setVisibility(View.VISIBLE);
			} else {
				activity.noticeText.setVisibility(View.GONE);
			}
			// A page shorter than AppState.consultPageSize counts as the last one, so the footer button
			// is hidden. On failure nothing here changes.
			if(task.getCount() < AppState.consultPageSize) {
				activity.footerButton.setVisibility(View.GONE);
			} else {
				activity.footerButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
