/*
 * Shows policy plans as a single-choice list: tapping a row clears the selected flag on the plans,
 * sets it on the tapped plan and passes that plan to the optional listener. The selection is
 * stored in the PolicyPlan objects of the caller's list. onBindViewHolder reads those flags to
 * colour each row, so the caller and the adapter always see the same selection.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.PolicyHeaderViewHolder;
import com.norvefen.app.hlmt360.model.PolicyPlan;

import java.util.ArrayList;

public class PolicyAdapter2 extends RecyclerView.Adapter<PolicyHeaderViewHolder> {

    /**
     * Held by reference, so selection flags set by taps change the caller's own elements.
     */
    private ArrayList<PolicyPlan> policies;

    private Context context;

    /**
     * May be null; the click handler checks it before the callback.
     */
    private OnPolicySelectedListener listener;

    /**
     * Called after a tap has moved the selection, with the plan that is now selected.
     */
    public interface OnPolicySelectedListener {
        void onPolicySelected(PolicyPlan policyPlan);
    }

    public PolicyAdapter2(ArrayList<PolicyPlan> policies, Context context, OnPolicySelectedListener listener) {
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
        // Both branches set all three colours because holders are reused. Without the black
        // branch, a recycled row could keep the accent colour of a plan that was selected earlier.
        if (policies.get(position).isSelected()) {
            holder.insuredName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.planName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.policyNumber.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }
        else {
            holder.insuredName.setTextColor(Color.BLACK);
            holder.planName.setTextColor(Color.BLACK);
            holder.policyNumber.setTextColor(Color.BLACK);
        }

        holder.policyNumber.setText(policies.get(position).getvPOLICYNO());
        holder.planName.setText(policies.get(position).getvPLANNAME());
        holder.insuredName.setText(policies.get(position).getlIFEASSUREDNAME());
    }

    @Override
    public PolicyHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_duplicate_contract_item_layout, parent, false);

        final PolicyHeaderViewHolder holder = new PolicyHeaderViewHolder(false, view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every selected plan, not just the first one found, and redraws only those
                // rows. Even a list that starts with several flagged plans ends with only the
                // tapped row marked.
                for (int i = 0; i < policies.size(); i++) {
                    if (policies.get(i).isSelected()) {
                        policies.get(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                }

                // The position is read at click time, not when the holder is created, because one
                // holder is bound to many positions as rows scroll.
                policies.get(holder.getAdapterPosition()).setSelected(true);
                notifyItemChanged(holder.getAdapterPosition());

                if (listener != null) {
                    listener.onPolicySelected(policies.get(holder.getAdapterPosition()));
                }
            }
        });

        return holder;
    }
}
