/*
 * Lists duplicate contracts and lets the user pick exactly one of them. A tap clears the selected
 * flag on every PolicyDetail, marks the tapped one and redraws the affected rows. It then passes
 * the chosen contract to ContractSelectedListener. onBindViewHolder reads the flag to draw the
 * selected row in the accent color and the rest in black.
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
import com.norvefen.app.hlmt360.model.PolicyDetail;

import java.util.ArrayList;

public class DuplicateContractAdapter extends RecyclerView.Adapter<PolicyHeaderViewHolder> {
    private ArrayList<PolicyDetail> contracts;
    private Context context;
    private ContractSelectedListener listener;

    /**
     * The list is kept by reference, so selection flags set here are visible to whoever supplied
     * it.
     */
    public DuplicateContractAdapter(ArrayList<PolicyDetail> contracts,Context context, ContractSelectedListener listener) {
        this.contracts=contracts;
        this.context=context;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        return contracts.size();
    }

    @Override
    public void onBindViewHolder(final PolicyHeaderViewHolder holder, int position) {

        // All three texts change color together, so the whole row reads as either selected or not.
        if (contracts.get(position).isSelected()) {
            holder.insuredName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.planName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.policyNumber.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

        } else {
            holder.insuredName.setTextColor(Color.BLACK);
            holder.planName.setTextColor(Color.BLACK);
            holder.policyNumber.setTextColor(Color.BLACK);
        }

        holder.policyNumber.setText(contracts.get(position).getvPOLICYNO());
        holder.planName.setText(contracts.get(position).getvPLANNAME());
        holder.insuredName.setText(contracts.get(position).getlIFEASSUREDNAME());
    }

    @Override
    public PolicyHeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.policy_duplicate_contract_item_layout, parent, false);

        final PolicyHeaderViewHolder holder = new PolicyHeaderViewHolder(false, view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every selected row is cleared and redrawn, not just the first, so a list that
                // starts with several selected ends with one.
                for (int i = 0; i < contracts.size(); i++) {
                    if (contracts.get(i).isSelected()) {
                        contracts.get(i).setSelected(false);
                        notifyItemChanged(i);
                    }
                }

                // Tapping the row that is already selected clears it, selects it again and still
                // notifies the listener.
                contracts.get(holder.getAdapterPosition()).setSelected(true);
                notifyItemChanged(holder.getAdapterPosition());

                // With no listener the selection still changes on screen.
                if (listener != null)
                    listener.onContractSelected(contracts.get(holder.getAdapterPosition()));

            }
        });

        return holder;
    }

    public interface ContractSelectedListener {
        void onContractSelected(PolicyDetail contract);
    }

}
