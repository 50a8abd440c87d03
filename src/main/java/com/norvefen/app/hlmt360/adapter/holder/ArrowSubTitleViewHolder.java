/*
 * Caches the subtitle text and right-arrow image of an item view, each found once by id, on top of
 * BaseSubTitleViewHolder, so binding a row never repeats the lookup.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.adapter.BaseSubTitleViewHolder;

public class ArrowSubTitleViewHolder extends BaseSubTitleViewHolder {
    public TextView subTitle;
    public ImageView arrowRight;

    public ArrowSubTitleViewHolder(View itemView) {
        super(itemView);
        subTitle = itemView.findViewById(R.id.dataSubTitle);
        arrowRight = itemView.findViewById(R.id.arrowRight);
    }
}
