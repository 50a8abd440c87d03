package com.norvefen.app.hlmt360.Utils.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row in an ExpandableBaseAdapter. The adapter tells it which group and which
 * child it shows each time it is bound.
 */
public class BaseItemViewHolder extends RecyclerView.ViewHolder {

    private int parentGroupPosition = RecyclerView.NO_POSITION;
    private int childPosition = RecyclerView.NO_POSITION;

    public BaseItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called by ExpandableBaseAdapter before the child is bound.
     */
    public void setChild(int parentGroupPosition, int childPosition) {
        this.parentGroupPosition = parentGroupPosition;
        this.childPosition = childPosition;
    }

    /**
     * Index of the child's group in the adapter's group list.
     */
    public int getParentGroupPosition() {
        return parentGroupPosition;
    }

    /**
     * Index of the child within its group's child list.
     */
    public int getChildAdapterPosition() {
        return childPosition;
    }
}
