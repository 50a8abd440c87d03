/*
 * Caches the plan name and rounded plan icon of an expandable plan row on an advrecyclerview
 * AbstractExpandableItemViewHolder, which holds the expand state flags the expandable adapter
 * reads.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.norvefen.app.hlmt360.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ExpandablePlanViewHolder extends AbstractExpandableItemViewHolder {
    public TextView planName;
    public RoundedImageView planIcon;


    public ExpandablePlanViewHolder(View itemView) {
        super(itemView);

        planName = itemView.findViewById(R.id.planName);
        planIcon = itemView.findViewById(R.id.planIcon);
    }
}
