/*
 * Caches a transaction detail's number, claim, policy, type and status texts and the view-form
 * layout, then styles the form icon once as a white oval.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class TransactionDetailViewHolder extends RecyclerView.ViewHolder {
    public TextView transactionNumber;
    public TextView claimNumber;
    public TextView policyNumber;
    public TextView transactionType;
    public TextView status;
    public RelativeLayout viewFormLayout;
    /**
     * Private because it is only styled here, never bound per row.
     */
    private RoundedImageView formIcon;

    public TransactionDetailViewHolder(View itemView) {
        super(itemView);

        transactionNumber = itemView.findViewById(R.id.transactionNumberTxt);
        claimNumber = itemView.findViewById(R.id.claimNumberTxt);
        policyNumber = itemView.findViewById(R.id.policyNumberTxt);
        transactionType = itemView.findViewById(R.id.transactionTypeTxt);
        status = itemView.findViewById(R.id.statusTxt);
        formIcon = itemView.findViewById(R.id.formIcon);
        viewFormLayout = itemView.findViewById(R.id.viewFormPlaceholder);

        // mutateBackground(true) comes first so that the background set afterwards is also clipped
        // to the oval; white then fills that oval shape.
        formIcon.mutateBackground(true);
        formIcon.setOval(true);
        formIcon.setBackgroundColor(Color.WHITE);
    }
}
