/*
 * Caches the FAQ title text and the RelativeLayout wrapping the item, each found once by id, so
 * the owning adapter can bind text and attach handlers.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class FaqViewHolder extends RecyclerView.ViewHolder {
    public TextView faqTitle;
    public RelativeLayout faqItemLayout;

    public FaqViewHolder(View itemView) {
        super(itemView);

        faqTitle = itemView.findViewById(R.id.faqTitle);
        faqItemLayout = itemView.findViewById(R.id.faqItemPlaceholder);
    }
}
