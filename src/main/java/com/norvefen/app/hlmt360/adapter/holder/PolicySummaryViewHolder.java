/*
 * Caches the views of a policy summary row, found once by id: plan icon, policy name, insured
 * name, policy id, the content layout and three checker parts (button, layout and bar). Fields are
 * public so the binding adapter can show or change them per row.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class PolicySummaryViewHolder extends RecyclerView.ViewHolder {
    public ImageView planIcon;
    public TextView policyName;
    public TextView insuredName;
    public TextView policyId;
    public LinearLayout contentLayout;
    public ImageButton checkerButton;
    public RelativeLayout checkerLayout;
    public RelativeLayout checkerBar;

    public PolicySummaryViewHolder(View itemView) {
        super(itemView);

        planIcon = itemView.findViewById(R.id.planIcon);
        policyName = itemView.findViewById(R.id.policyNameTxt);
        insuredName = itemView.findViewById(R.id.insuredNameTxt);
        policyId = itemView.findViewById(R.id.policyIdTxt);
        // contentLayout is a LinearLayout found by contentPlaceholder; a different view type there
        // makes the assignment throw ClassCastException.
        contentLayout = itemView.findViewById(R.id.contentPlaceholder);
        checkerButton = itemView.findViewById(R.id.checkerBtn);
        checkerLayout = itemView.findViewById(R.id.checkerPlaceholder);
        // checkerBar is a separate RelativeLayout from checkerLayout, so each needs its own id in
        // the layout.
        checkerBar = itemView.findViewById(R.id.checkerBar);
    }
}
