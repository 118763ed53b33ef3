/*
 * Ties one NearItemView to the adapter and remembers which user it last showed, so
 * ItemClickListener can report that user.
 */
package kr.co.torrinia.near;

import android.support.v7.widget.RecyclerView;

import kr.co.torrinia.models.UserSummary;

public final class NearViewHolder extends RecyclerView.ViewHolder {
    final NearAdapter adapter;
    public final NearItemView view;
    UserSummary item;

    public NearViewHolder(NearAdapter adapter, NearItemView view) {
        super(view);
        this.adapter = adapter;
        this.view = view;

        // Attached once per holder; the listener reads item at click time, so it follows
        // rebinding.
        view.setOnClickListener(new ItemClickListener(this, adapter));
    }

    public void bind(UserSummary item) {
        this.item = item;
        view.bind(item);
    }

}
