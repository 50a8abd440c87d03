/*
 * Caches the bank name TextView found by R.id.bankNameTxt, the same id BankNameViewHolder reads,
 * so the two can wrap one layout.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class BankViewHolder extends RecyclerView.ViewHolder {
    public TextView bankName;

    public BankViewHolder(View itemView) {
        super(itemView);
        bankName = itemView.findViewById(R.id.bankNameTxt);
    }
}
