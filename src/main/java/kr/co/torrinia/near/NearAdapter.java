/*
 * Holds the users shown in the near grid and binds each one to a NearViewHolder, whose clicks
 * reach listener. setItems either replaces the list or appends to it, then redraws every cell.
 */
package kr.co.torrinia.near;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import kr.co.torrinia.R;
import kr.co.torrinia.models.UserSummary;

public class NearAdapter extends RecyclerView.Adapter<NearViewHolder> {
    final NearItemListener listener;
    /**
     * Starts as the immutable empty list, so appending needs an earlier replacing call to have
     * installed a list that supports addAll.
     */
    private List<UserSummary> items = Collections.emptyList();

    public NearAdapter(NearItemListener listener) {
        this.listener = listener;
    }

    @Override
    public NearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public NearViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return new NearViewHolder(this, (NearItemView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.near_item_view, parent, false));
    }

    public void setItems(List<UserSummary> items, boolean more) {
        if (more) {
            this.items.addAll(items);
        } else {
            // Keeps the caller's list object itself, so later appends add into that same list.
            this.items = items;
        }

        // Redraws all cells instead of notifying only the changed range.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(NearViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(NearViewHolder holder, int index) {
        holder.bind(items.get(index));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
