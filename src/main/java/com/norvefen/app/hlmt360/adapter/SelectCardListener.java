/*
 * Toggles a due-payment row's selection when its header is tapped, working on the adapter's
 * policies, selectedCount and selectionListener directly. Taps are ignored for blank rows, for
 * policies whose payment flag is not "Y", and when selection mode is off. A selected policy is
 * deselected at once. An unselected one is selected only while fewer than 11 are selected:
 * straight away when getPymtCCSIADYN is "N", otherwise after the user confirms a dialog through
 * CardConfirmListener.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.model.Policy;

import java.util.ArrayList;

class SelectCardListener
        implements View.OnClickListener {
    final PolicyListAdapter adapter;

    final RecyclerView.ViewHolder holder;

    SelectCardListener(PolicyListAdapter policyListAdapter, RecyclerView.ViewHolder viewHolder) {
        adapter = policyListAdapter;
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // The position is read fresh on each click from the holder, so it follows the row after
        // reuse.
        if (adapter.policies.get(holder.getAdapterPosition()) == null || !adapter.policies.get(holder.getAdapterPosition()).getPymtYN().equals("Y") || !adapter.selectionMode)
            return;
        // Filled by scanning all policies, so the listener receives the complete selection rather
        // than the single change.
        final ArrayList<Policy> list = new ArrayList<>();
        if (adapter.policies.get(holder.getAdapterPosition()).isSelected()) {
            adapter.policies.get(holder.getAdapterPosition()).setSelected(false);

            for (Policy policy1 : adapter.policies) {
                if (policy1 != null && policy1.isSelected()) {
                    list.add(policy1);
                }
            }
            // Decremented together with clearing the flag, keeping the count equal to the number
            // of selected policies.
            adapter.selectedCount--;
            adapter.notifyItemChanged(holder.getAdapterPosition());
            if (adapter.selectionListener != null){
                adapter.selectionListener.onSelectionChanged(list);
            }

            return;
        }
        // Counts 0 to 10 pass, so with 10 selected one more is allowed and the count reaches 11;
        // at 11 the toast is shown instead.
        if (adapter.selectedCount < 11) {
            if (adapter.policies.get(holder.getAdapterPosition()).getPymtCCSIADYN().equals("N")) {
                adapter.policies.get(holder.getAdapterPosition()).setSelected(true);

                for (Policy policy1 : adapter.policies) {
                    if (policy1 != null && policy1.isSelected()) {
                        list.add(policy1);
                    }
                }

                adapter.selectedCount++;
                adapter.notifyItemChanged(holder.getAdapterPosition());
                if (adapter.selectionListener != null)
                    adapter.selectionListener.onSelectionChanged(list);
                return;
            }

            // The dialog shows the policy's own message and cannot be dismissed by tapping
            // outside; OK hands the still-empty list to CardConfirmListener, while Cancel leaves
            // the policy unselected.
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage(adapter.policies.get(holder.getAdapterPosition()).getvCCSIADMESSAGE());
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new CardConfirmListener(this,list));
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            Toast.makeText(adapter.context, "You have reached maximum number of policies selected", Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
