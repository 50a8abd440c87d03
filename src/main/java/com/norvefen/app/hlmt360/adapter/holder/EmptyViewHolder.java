/*
 * Wraps an item view with no child lookups, for rows that bind no data.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
