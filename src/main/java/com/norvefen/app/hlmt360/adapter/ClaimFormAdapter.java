/*
 * Lists claim forms as tappable rows that show each form's name. On a tap, the form's name and
 * stored path go to the hosting activity so it can open the form. The context passed in is checked
 * by type: a CompleteTransactionActivity gets openBase64Pdf and a TransactionHistoryActivity gets
 * openDocument, both with the title "Claim Notification". Rows whose path is empty or null do
 * nothing when tapped.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.CompleteTransactionActivity;
import com.norvefen.app.hlmt360.Activity.TransactionHistoryActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.BankViewHolder;
import com.norvefen.app.hlmt360.model.FormInfo;

import java.util.ArrayList;

public class ClaimFormAdapter extends RecyclerView.Adapter<BankViewHolder> {

    private Context context;
    private ArrayList<FormInfo> formItems;

    public ClaimFormAdapter(Context context, ArrayList<FormInfo> formItems) {
        this.context = context;
        this.formItems = formItems;
    }

    @Override
    public int getItemCount() {
        return formItems.size();
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        holder.bankName.setText(formItems.get(position).getFormName());
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_item_layout,parent,false);
        final BankViewHolder holder = new BankViewHolder(view);
        // The listener is attached once per holder. It reads the holder's current adapter position
        // on each tap, so it still points at the right form after the holder is recycled for
        // another row.
        holder.bankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty treats both null and "" as empty, so a form without a path is
                // ignored rather than passed on.
                if (!TextUtils.isEmpty(formItems.get(holder.getAdapterPosition()).getFormPath())) {
                    if (context instanceof CompleteTransactionActivity) {
                        ((CompleteTransactionActivity) context).openBase64Pdf("Claim Notification",formItems.get(holder.getAdapterPosition()).getFormName(),formItems.get(holder.getAdapterPosition()).getFormPath());
                    }
                    if (context instanceof TransactionHistoryActivity) {
                        ((TransactionHistoryActivity)context).openDocument("Claim Notification",formItems.get(holder.getAdapterPosition()).getFormName(),formItems.get(holder.getAdapterPosition()).getFormPath());
                    }
                }
            }
        });
        return holder;
    }
}
