/*
 * Each listener holds one category button. On a click it passes that same button to
 * ConsultActivity.selectCategory, which looks up the button's category string and reloads the
 * list.
 */
package kr.co.torrinia.consult;

import android.view.View;
import android.widget.Button;

class CategoryClickListener implements View.OnClickListener {
	final ConsultActivity activity;
	final Button button;
	CategoryClickListener(ConsultActivity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}
	@Override
	public void onClick(View v) {
		activity.selectCategory(button);
	}
}
