package com.norvefen.app.hlmt360.Utils.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Utils.expandable.ExpandableBaseAdapter;

/**
 * Holder of a group row in an ExpandableBaseAdapter. The adapter tells it which group it shows
 * each time it is bound.
 */
public class BaseSubTitleViewHolder extends RecyclerView.ViewHolder {

    private ExpandableBaseAdapter<?, ?, ?, ?> adapter;
    private int groupPosition = RecyclerView.NO_POSITION;

    public BaseSubTitleViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called by ExpandableBaseAdapter before the group is bound.
     */
    public void setGroup(ExpandableBaseAdapter<?, ?, ?, ?> adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

    /**
     * Index of the shown group in the adapter's group list.
     */
    public int getGroupAdapterPosition() {
        return groupPosition;
    }

    /**
     * Read from the adapter, so it follows expandGroup and collapseGroup at once.
     */
    public boolean isExpanded() {
        return adapter != null && adapter.isGroupExpanded(groupPosition);
    }
}
