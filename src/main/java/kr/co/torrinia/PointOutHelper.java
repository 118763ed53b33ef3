/*
 * Keeps a PointOutActivity and a Context together; it has no methods of its own.
 */
package kr.co.torrinia;

import android.content.Context;

class PointOutHelper {

    final PointOutActivity activity;
    private Context context;
    public PointOutHelper(PointOutActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}
