/*
 * Finds the transaction type name TextView once by R.id.transactionTypeName and exposes it
 * publicly for binding.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class TransactionTypeViewHolder extends RecyclerView.ViewHolder {
    public TextView transactionTypeName;

    public TransactionTypeViewHolder(View itemView) {
        super(itemView);

        transactionTypeName = itemView.findViewById(R.id.transactionTypeName);
    }
}
