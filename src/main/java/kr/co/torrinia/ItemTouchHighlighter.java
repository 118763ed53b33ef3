package kr.co.torrinia;

import android.view.MotionEvent;
import android.view.View;

// Dims a header button while it is pressed; returns false so the click still fires
class ItemTouchHighlighter implements View.OnTouchListener {

	final ChatListActivity activity;

	ItemTouchHighlighter(ChatListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}
}
