/*
 * Caches the views of a due-payment row, found once by id: a header part with force, pay type, due
 * date and policy number texts, and a body with plan icon, checker button, policy and insured
 * names and the checker layout. All fields are public for the owning adapter to fill in while
 * binding.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class DuePaymentViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout headerLayout;

    public TextView forceText;
    public TextView payTypeText;
    public TextView dueDateText;
    public TextView policyNumber;

    public ImageView planIcon;
    public ImageButton checkerButton;
    public TextView policyName;
    public TextView insuredName;
    public RelativeLayout checkerLayout;

    public DuePaymentViewHolder(View itemView) {
        super(itemView);

        // The two RelativeLayouts come from placeholder ids; any id absent from the inflated
        // layout leaves its field null.
        headerLayout = itemView.findViewById(R.id.headerPlaceholder);
        forceText = itemView.findViewById(R.id.forceTxt);
        payTypeText = itemView.findViewById(R.id.payTypeTxt);
        dueDateText = itemView.findViewById(R.id.dueDateText);
        policyNumber = itemView.findViewById(R.id.policyNumberTxt);
        planIcon = itemView.findViewById(R.id.planIcon);
        // checkerButton is typed ImageButton, so R.id.checkerBtn must name an ImageButton or the
        // assignment throws ClassCastException.
        checkerButton = itemView.findViewById(R.id.checkerBtn);
        policyName = itemView.findViewById(R.id.policyNameTxt);
        insuredName = itemView.findViewById(R.id.insuredNameTxt);
        checkerLayout = itemView.findViewById(R.id.checkerPlaceholder);
    }
}
