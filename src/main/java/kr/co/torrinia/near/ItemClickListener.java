/*
 * Forwards a tap on a grid cell to the adapter's NearItemListener, passing the user that cell's
 * holder last bound.
 */
package kr.co.torrinia.near;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final NearViewHolder holder;
    final NearAdapter adapter;

    ItemClickListener(NearViewHolder holder, NearAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        holder.adapter.listener.onNearItemClick(holder.item);
    }
}
