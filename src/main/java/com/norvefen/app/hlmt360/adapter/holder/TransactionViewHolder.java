/*
 * Caches a transaction row's icon image and title text, each found once by id and exposed publicly
 * so the owning adapter can bind them.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class TransactionViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;

    public TransactionViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.transactionIcon);
        title = itemView.findViewById(R.id.transactionTitle);
    }
}
