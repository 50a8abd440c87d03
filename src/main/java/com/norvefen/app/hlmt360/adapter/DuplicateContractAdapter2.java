/*
 * Lists PolicyInfo3 policies and lets the user pick exactly one. The selection is stored on the
 * policy objects through isSelected/setSelected, so the state lives in the caller's list and
 * survives rebinding. A click clears every selected policy, marks the clicked one, refreshes only
 * the rows that changed, and then reports the policy to the listener if one is set. Binding reads
 * the flag to color the row text in the accent color or black. Each row shows the policy number
 * and shows the plan name only when it is non-empty; it never shows the insured name.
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
import com.norvefen.app.hlmt360.adapter.holder.PolicyHeaderViewHolder;
import com.norvefen.app.hlmt360.model.PolicyInfo3;

import java.util.ArrayList;

public class DuplicateContractAdapter2 extends RecyclerView.Adapter<PolicyHeaderViewHolder> {

    private ArrayList<PolicyInfo3> policies;
    private OnPolicySelectedListener listener;
    /**
     * Used only to resolve the accent color while binding.
     */
    private Context context;

    public interface OnPolicySelectedListener {
        void onPolicySelected(PolicyInfo3 policy);
    }

    public DuplicateContractAdapter2(ArrayList<PolicyInfo3> policies, Context context, OnPolicySelectedListener listener) {
        this.policies = policies;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    @Override
    public void onBindViewHolder(PolicyHeaderViewHolder holder, int position) {
        PolicyInfo3 policy = policies.get(position);

        // All three colors are set in both branches, because recycled holders keep the colors from
        // their last bind.
        if (policy.isSelected()) {
            holder.insuredName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.planName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.policyNumber.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.insuredName.setTextColor(Color.BLACK);
            holder.planName.setTextColor(Color.BLACK);
            holder.policyNumber.setTextColor(Color.BLACK);
        }

        holder.policyNumber.setText(policy.getvPOLICYNO());
        // A null or empty plan name hides the view with GONE, so the row takes no space for it
        // instead of showing a blank line.
        if (!TextUtils.isEmpty(policy.getvPLANNAME())) {
            holder.planName.setText(policy.getvPLANNAME());
            holder.planName.setVisibility(View.VISIBLE);
        } else {
            holder.planName.setVisibility(View.GONE);
        }
        // The insured name is hidden on every row of this list, whatever the policy holds.
        holder.insuredName.setVisibility(View.GONE);
    }

    @Override
    public PolicyHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View policyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_duplicate_contract_item_layout, parent, false);
        PolicyHeaderViewHolder holder = new PolicyHeaderViewHolder(true, policyView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection: clear any previously selected policy first
                for (int i = 0; i < policies.size(); i++) {
                    // Example: with policy 2 selected and policy 4 clicked, policy 2 is cleared
                    // and redrawn here, then policy 4 is set below. If several flags were somehow
                    // true, all are cleared, so exactly one flag is true afterwards.
                    if (policies.get(i).isSelected()) {
                        policies.get(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                }

                policies.get(holder.getAdapterPosition()).setSelected(true);
                // Only the old and new rows are redrawn, not the whole list.
                notifyItemChanged(holder.getAdapterPosition());

                // The listener is optional. Without one, the selection still changes on screen.
                if (listener != null) {
                    listener.onPolicySelected(policies.get(holder.getAdapterPosition()));
                }
            }
        });

        return holder;
    }

}
