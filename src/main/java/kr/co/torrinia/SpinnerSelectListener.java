/*
 * Reacts to spinner picks in PointOutActivity. Any position above 0 recomputes the fee through
 * updateFee(), while position 0 hides outPointCheckTv instead. Clearing the selection does
 * nothing.
 */
package kr.co.torrinia;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final PointOutActivity activity;

    SpinnerSelectListener(PointOutActivity activity) {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        if (pos > 0) {
            activity.updateFee();
        }
        else {
            activity.outPointCheckTv.setVisibility(View.GONE);
        }
    }
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
