/*
 * Caches the views of a status row, each found once by id: the status layout, the status, date,
 * transaction type, transaction number and policy number texts, a view-more text and an error
 * button.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class StatusViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout statusLayout;
    public TextView status;
    public TextView date;
    public TextView transactionType;
    public TextView transactionNo;
    public TextView policyNo;
    public TextView viewMore;
    public ImageButton errorButton;

    public StatusViewHolder(View itemView) {
        super(itemView);
        statusLayout = itemView.findViewById(R.id.statusPlaceholder);
        status = itemView.findViewById(R.id.statusTxt);
        date = itemView.findViewById(R.id.dateTxt);
        transactionType = itemView.findViewById(R.id.transactionTypeTxt);
        transactionNo = itemView.findViewById(R.id.transactionNoTxt);
        policyNo = itemView.findViewById(R.id.policyNoTxt);
        // viewMore is typed TextView although its id is viewMoreBtn; a Button also fits, since
        // Button extends TextView.
        viewMore = itemView.findViewById(R.id.viewMoreBtn);
        errorButton = itemView.findViewById(R.id.errorBtn);
    }
}
