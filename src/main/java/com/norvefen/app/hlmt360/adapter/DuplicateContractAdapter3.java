/*
 * Shows payment policies as a single-choice list: a tap clears every other selected row, marks the
 * tapped one and passes it to the optional PolicySelectedListener. Binding reads each item's
 * selected flag to colour the three text views, so the flags on the list items are the only
 * selection state.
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
import com.norvefen.app.hlmt360.model.PolicyPaymentItem;

import java.util.ArrayList;

public class DuplicateContractAdapter3 extends RecyclerView.Adapter<PolicyHeaderViewHolder> {


    /**
     * The caller's own list; selection flags are written onto its items directly.
     */
    private ArrayList<PolicyPaymentItem> policies;
    private Context context;

    private PolicySelectedListener listener;

    public DuplicateContractAdapter3(ArrayList<PolicyPaymentItem> policies, Context context,PolicySelectedListener listener) {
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
        PolicyPaymentItem policy = policies.get(position);
        // Both branches set all three colours, because a recycled holder keeps the colour of the
        // row it showed before.
        if(policy.isSelected()){
            holder.insuredName.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
            holder.planName.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
            holder.policyNumber.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        }else{
            holder.insuredName.setTextColor(Color.BLACK);
            holder.planName.setTextColor(Color.BLACK);
            holder.policyNumber.setTextColor(Color.BLACK);
        }

        holder.policyNumber.setText(policy.getvPOLICYNO());
        // A null or empty plan name hides the view instead of showing blank text; the VISIBLE
        // branch restores it for recycled holders.
        if(!TextUtils.isEmpty(policy.getvPLANNAME())) {
            holder.planName.setText(policy.getvPLANNAME());
            holder.planName.setVisibility(View.VISIBLE);
        }else{
            holder.planName.setVisibility(View.GONE);
        }
        // The insured name is set unconditionally and its view is never hidden here.
        holder.insuredName.setText(policy.getlIFEASSUREDNAME());
    }

    @Override
    public PolicyHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.policy_duplicate_contract_item_layout, parent, false);
        final PolicyHeaderViewHolder holder = new PolicyHeaderViewHolder(false,view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each previously selected row is cleared and redrawn one by one, so after the tap
                // only the tapped item stays selected.
                for(int i=0;i<policies.size();i++){
                    if(policies.get(i).isSelected()){
                        policies.get(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                }

                // The position is read at click time from the holder, so it follows the row even
                // after the holder is reused.
                policies.get(holder.getAdapterPosition()).setSelected(true);
                notifyItemChanged(holder.getAdapterPosition());

                // The listener is optional; the new selection is stored and drawn whether or not
                // one is set.
                if(listener!=null)
                    listener.onPolicySelected(policies.get(holder.getAdapterPosition()));
            }
        });

        return holder;
    }

    /**
     * Implemented by the screen that owns this list; it receives the item that was just selected.
     */
    public interface PolicySelectedListener{
        void onPolicySelected(PolicyPaymentItem policy);
    }

}
