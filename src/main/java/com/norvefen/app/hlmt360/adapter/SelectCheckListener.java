/*
 * Toggles a due-payment row's selection when its checker button is tapped, with the same rules as
 * a tap on the row header. It skips blank rows, policies whose payment flag is not "Y", and taps
 * made outside selection mode. Deselection happens at once. A new selection needs fewer than 11
 * already selected, and when getPymtCCSIADYN is not "N" it waits for OK in a dialog handled by
 * CheckConfirmListener. The adapter's fields are changed directly, followed by notifyItemChanged
 * and the listener call.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.model.Policy;

import java.util.ArrayList;

class SelectCheckListener implements View.OnClickListener {
    final PolicyListAdapter adapter;
    final RecyclerView.ViewHolder holder;

    SelectCheckListener(PolicyListAdapter policyListAdapter, RecyclerView.ViewHolder viewHolder ) {
        this.adapter = policyListAdapter;
        this.holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Position comes from the holder at click time; null padding entries and non-payable
        // policies stop here.
        if (adapter.policies.get(holder.getAdapterPosition()) == null || !adapter.policies.get(holder.getAdapterPosition()).getPymtYN().equals("Y") || !adapter.selectionMode)
            return;
        // Built from a scan of every policy, so the listener gets the whole selection after this
        // change.
        final ArrayList<Policy> list = new ArrayList<>();
        if (adapter.policies.get(holder.getAdapterPosition()).isSelected()) {
            adapter.policies.get(holder.getAdapterPosition()).setSelected(false);

            for (Policy policy1 : adapter.policies) {
                if (policy1 != null && policy1.isSelected()) {
                    list.add(policy1);
                }
            }
            // Lowered with the flag so the limit check below counts only policies still selected.
            adapter.selectedCount--;
            adapter.notifyItemChanged(holder.getAdapterPosition());
            if (adapter.selectionListener != null)
                adapter.selectionListener.onSelectionChanged(list);
            return;
        }
        // With 10 selected this passes and the count becomes 11; from 11 onward the limit toast is
        // shown.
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
                if (adapter.selectionListener != null) {
                    adapter.selectionListener.onSelectionChanged(list);
                }
                return;
            }

            // A modal dialog with the policy's message; OK passes the empty list to
            // CheckConfirmListener to be filled, and Cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
            builder.setMessage(adapter.policies.get(holder.getAdapterPosition()).getvCCSIADMESSAGE());
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new CheckConfirmListener(this,list));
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
