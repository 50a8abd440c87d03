/*
 * Caches the second subtitle TextView found by R.id.dataSub2Title on top of BaseItemViewHolder,
 * for the adapter to bind.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.adapter.BaseItemViewHolder;

public class SubTitle2ViewHolder extends BaseItemViewHolder {
    public TextView subTitle2;

    public SubTitle2ViewHolder(View itemView) {
        super(itemView);
        subTitle2 = itemView.findViewById(R.id.dataSub2Title);
    }
}
