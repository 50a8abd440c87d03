/*
 * Finds the bank name TextView once by R.id.bankNameTxt and exposes it publicly so the owning
 * adapter can set its text while binding.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class BankNameViewHolder extends RecyclerView.ViewHolder {
    public TextView bankName;

    public BankNameViewHolder(View itemView) {
        super(itemView);
        bankName = itemView.findViewById(R.id.bankNameTxt);
    }
}
