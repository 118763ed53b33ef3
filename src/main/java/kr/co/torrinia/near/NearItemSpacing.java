/*
 * Adds the same near_item_margin gap on all four sides of every grid cell, so neighbouring cells
 * sit twice that margin apart.
 */
package kr.co.torrinia.near;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import kr.co.torrinia.R;

public class NearItemSpacing extends RecyclerView.ItemDecoration {
    private int spacing;

    public NearItemSpacing(Context context) {
        // Read once and converted to whole pixels.
        spacing = context.getResources().getDimensionPixelSize(R.dimen.near_item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
