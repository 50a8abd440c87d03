/*
 * Caches the policy number, plan name and insured name texts of a policy header row, and can
 * optionally make the policy number taller.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;

public class PolicyHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView policyNumber;
    public TextView planName;
    public TextView insuredName;

    public PolicyHeaderViewHolder(boolean value, View itemView) {
        super(itemView);

        policyNumber = itemView.findViewById(R.id.policyNumberTxt);
        planName = itemView.findViewById(R.id.planNameTxt);
        insuredName = itemView.findViewById(R.id.insuredNameTxt);

        // When value is true, the existing params object of the policy number is edited in place,
        // setting its height to AppUtils.dpToPx(40), with no setLayoutParams call, and its text is
        // centered vertically.
        if(value){
            policyNumber.getLayoutParams().height = AppUtils.dpToPx(40);
            policyNumber.setGravity(Gravity.CENTER_VERTICAL);
        }
    }
}
