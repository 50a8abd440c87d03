/*
 * Wraps a row that holds its own vertical list: the constructor finds the title, nested
 * RecyclerView and no-data label, gives the nested list a layout manager, then forces the row
 * width to the value passed in.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class ChildListViewHolder extends RecyclerView.ViewHolder {
    public TextView childTitle;
    public RecyclerView childRecycler;
    public TextView noLabel;

    public ChildListViewHolder(Context context, View itemView, int width) {
        super(itemView);

        childTitle = itemView.findViewById(R.id.childTitle);
        childRecycler = itemView.findViewById(R.id.childRecyclerView);
        noLabel = itemView.findViewById(R.id.noLbl);

        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        childRecycler.setHasFixedSize(false);
        childRecycler.setLayoutManager(llm);

        // getLayoutParams() is null unless the item view was inflated against a parent, and the
        // width is written with no check, so ViewGroup constants such as -1 (MATCH_PARENT) are
        // accepted too.
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        params.width = width;

        itemView.setLayoutParams(params);
    }
}
