/*
 * Shows a list of Bank objects as one text row each. The row whose code equals the code given at
 * construction is drawn in the accent color, and every other row is drawn in black. Creating a
 * holder inflates the row layout and attaches one click handler, which reports the Bank at the
 * holder's current adapter position to the listener. The adapter reads the caller's list on every
 * bind and click, so changes to that list show only after the caller notifies the adapter.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.BankNameViewHolder;
import com.norvefen.app.hlmt360.model.Bank;

import java.util.ArrayList;

public class BankAdapter2 extends RecyclerView.Adapter<BankNameViewHolder> {

    private Context context;
    private ArrayList<Bank> banks;
    /**
     * Code of the bank to highlight; null or empty means no row is highlighted.
     */
    private String selectedCode;
    private OnBankSelectedListener listener;

    public BankAdapter2(Context context, String selectedCode, ArrayList<Bank> banks, OnBankSelectedListener listener) {
        this.context = context;
        this.banks = banks;
        this.selectedCode = selectedCode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return banks.size();
    }

    @Override
    public void onBindViewHolder(BankNameViewHolder holder, int position) {
        holder.bankName.setText(banks.get(position).getName());
        // Black is set explicitly in both the empty-code branch and the non-matching branch,
        // because a recycled holder may still carry the accent color from an earlier bind.
        if (!TextUtils.isEmpty(selectedCode)) {
            // Calls getCode().equals, so when a selected code is set, every Bank must have a
            // non-null code. The match is exact and case-sensitive.
            if (banks.get(position).getCode().equals(selectedCode)) {
                holder.bankName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.bankName.setTextColor(Color.BLACK);
            }
        } else {
            holder.bankName.setTextColor(Color.BLACK);
        }
    }

    @Override
    public BankNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View billPlanView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_item_layout, parent, false);
        BankNameViewHolder holder = new BankNameViewHolder(billPlanView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens rather than captured at creation,
                // because the holder is reused for different rows.
                listener.onBankSelected(banks.get(holder.getAdapterPosition()));
            }
        });

        return holder;
    }

    public interface OnBankSelectedListener {
        void onBankSelected(Bank bank);
    }
}
