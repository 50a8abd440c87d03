/*
 * Caches the views of a policy detail row, each found once by id: header layout, plan icon,
 * checker button and its layout, policy and insured names, payment method, bank, policy id and
 * remark texts. All fields are public so the adapter can fill them while binding.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class PolicyDetailViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout headerLayout;
    public ImageView planIcon;
    public ImageButton checkerButton;
    public TextView policyNameText;
    public TextView insuredNameText;
    public TextView paymentMethodText;
    public TextView bankText;
    public TextView policyIdText;
    public RelativeLayout checkerLayout;
    public TextView remarkText;

    public PolicyDetailViewHolder(View itemView) {
        super(itemView);

        // The header and checker layouts are placeholder containers; a missing id leaves the
        // matching field null.
        headerLayout = itemView.findViewById(R.id.headerPlaceholder);
        planIcon = itemView.findViewById(R.id.planIcon);
        checkerButton = itemView.findViewById(R.id.checkerBtn);
        policyNameText = itemView.findViewById(R.id.policyNameTxt);
        insuredNameText = itemView.findViewById(R.id.insuredNameTxt);
        paymentMethodText = itemView.findViewById(R.id.paymentMethodTxt);
        bankText = itemView.findViewById(R.id.bankTxt);
        // policyIdText reads R.id.policyId, which has no Txt suffix, unlike the other text ids
        // here.
        policyIdText = itemView.findViewById(R.id.policyId);
        checkerLayout = itemView.findViewById(R.id.checkerPlaceholder);
        remarkText = itemView.findViewById(R.id.remarkTxt);

    }
}
