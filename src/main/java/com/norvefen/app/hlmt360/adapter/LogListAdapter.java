/*
 * Binds TransactionLog entries into rows showing claim, transaction and policy numbers,
 * transaction type and status, and lets a row open its claim forms. Claim and transaction numbers
 * are hidden when empty. The view-form button appears only when mode is 1 and the entry's status
 * code is "S" in any case. Clicking it asks ApiRequests.loadClaimEDocs to load documents for that
 * entry with the singleton's authorization header.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.FormInfo;
import com.norvefen.app.hlmt360.model.TransactionLog;
import com.norvefen.app.hlmt360.adapter.holder.TransactionDetailViewHolder;

import java.util.ArrayList;

public class LogListAdapter extends RecyclerView.Adapter<TransactionDetailViewHolder> {

    private Context context;
    private ArrayList<TransactionLog> items;
    /**
     * Fixed in the constructor. The value 1 enables the view-form button for entries with status
     * code S; any other value hides the button in every row.
     */
    private int mode = 0;

    public LogListAdapter(Context context, ArrayList<TransactionLog> items, int mode){
        this.context = context;
        this.items = items;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(TransactionDetailViewHolder holder, int position) {

        // Visibility is set in both branches because holders are recycled; a row reused from an
        // entry that had a claim number would otherwise keep showing it.
        if(!TextUtils.isEmpty(items.get(position).getClaimNumber())){
            holder.claimNumber.setVisibility(View.VISIBLE);
            holder.claimNumber.setText(Html.fromHtml("Claim Number: <b>"+ items.get(position).getClaimNumber() +"</b>"));
        }else{
            holder.claimNumber.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(items.get(position).getpENTARefNo())){
            holder.transactionNumber.setVisibility(View.VISIBLE);
            holder.transactionNumber.setText(Html.fromHtml("Transaction Number: <b>"+ items.get(position).getpENTARefNo() +"</b>"));
        }else{
            holder.transactionNumber.setVisibility(View.GONE);
        }

        // equalsIgnoreCase means a lower-case "s" also shows the button.
        if(mode == 1 && items.get(position).getStatusCode().equalsIgnoreCase("S")){
            holder.viewFormLayout.setVisibility(View.VISIBLE);
        }else{
            holder.viewFormLayout.setVisibility(View.GONE);
        }

        // Unlike the claim and transaction rows, the policy row stays visible and shows only its
        // label when the number is empty.
        if(!TextUtils.isEmpty(items.get(position).getPolicyNumber())){
            holder.policyNumber.setText(Html.fromHtml("Policy Number: <b>" + items.get(position).getPolicyNumber() + "</b>"));
        }else{
            holder.policyNumber.setText(Html.fromHtml("Policy Number:"));
        }

        holder.transactionType.setText(Html.fromHtml("Transaction Type: <b>"+ items.get(position).getNameInTransactionLog() +"</b>"));

        // The status text is drawn green whatever its value.
        holder.status.setText(Html.fromHtml("Status: <font color=\"#228B22\"><b>"+ items.get(position).getStatus() +"</b></font>"));

    }

    @Override
    public TransactionDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.log_listing_item_layout, parent, false);
        final TransactionDetailViewHolder holder = new TransactionDetailViewHolder(v);

        // Set once per holder. The entry is resolved at click time through getAdapterPosition, and
        // each click passes a new empty FormInfo list.
        holder.viewFormLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<FormInfo> forms = new ArrayList<FormInfo>();
                ApiRequests.loadClaimEDocs(context, AppSingleton.getInstance().getAuthorizationHeader(), items.get(holder.getAdapterPosition()), forms);
            }
        });


        return holder;
    }
}
