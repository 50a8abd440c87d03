/*
 * Builds the holder for an expandable menu group: the constructor caches the plan name, rounded
 * plan icon, top layout and description, then gives the nested sub-menu RecyclerView a vertical
 * LinearLayoutManager, since a RecyclerView lays out nothing without one.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.norvefen.app.hlmt360.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Extends the advrecyclerview AbstractExpandableItemViewHolder, which stores the expand state
 * flags used by the expandable adapter that owns this holder.
 */
public class ExpandableMenuViewHolder extends AbstractExpandableItemViewHolder {
    public TextView planName;
    public RoundedImageView planIcon;
    public LinearLayout topLayout;
    public TextView menuDescription;
    public RecyclerView subMenuList;

    public ExpandableMenuViewHolder(Context context, View itemView) {
        super(itemView);

        planName = itemView.findViewById(R.id.planName);
        planIcon = itemView.findViewById(R.id.planIcon);
        topLayout = itemView.findViewById(R.id.topPlaceholder);
        menuDescription = itemView.findViewById(R.id.menuDescriptionTxt);
        subMenuList = itemView.findViewById(R.id.subMenuListing);

        // The context serves only to build this manager; VERTICAL with reverseLayout false lists
        // sub-menu entries top to bottom in adapter order, and setHasFixedSize(false) lets the
        // nested list remeasure as its contents change.
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);

        subMenuList.setHasFixedSize(false);
        subMenuList.setLayoutManager(llm);
    }
}
