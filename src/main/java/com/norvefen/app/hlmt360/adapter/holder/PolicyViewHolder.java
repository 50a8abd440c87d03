/*
 * Caches the views of a policy row, each found once by id: header layout, plan icon, checker
 * button and its layout, and the policy name, insured name, address and policy id texts. Fields
 * are public for the owning adapter to bind; nothing is bound here.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class PolicyViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout headerLayout;
    public ImageView planIcon;
    public ImageButton checkerButton;
    public TextView policyNameText;
    public TextView insuredNameText;
    public TextView addressText;
    public TextView policyIdText;
    public RelativeLayout checkerLayout;

    public PolicyViewHolder(View itemView) {
        super(itemView);

        // Uses the same ids as PolicyDetailViewHolder for header, icon, checker and names, but
        // reads addressTxt in place of payment and bank texts.
        headerLayout = itemView.findViewById(R.id.headerPlaceholder);
        planIcon = itemView.findViewById(R.id.planIcon);
        checkerButton = itemView.findViewById(R.id.checkerBtn);
        policyNameText = itemView.findViewById(R.id.policyNameTxt);
        insuredNameText = itemView.findViewById(R.id.insuredNameTxt);
        addressText = itemView.findViewById(R.id.addressTxt);
        policyIdText = itemView.findViewById(R.id.policyId);
        checkerLayout = itemView.findViewById(R.id.checkerPlaceholder);
    }
}
