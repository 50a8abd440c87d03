/*
 * Handles the OK button of the confirmation dialog that SelectCardListener opens, marking the
 * tapped policy selected and reporting the whole selection.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.DialogInterface;

import com.norvefen.app.hlmt360.model.Policy;

import java.util.ArrayList;

class CardConfirmListener
        implements DialogInterface.OnClickListener {
    final ArrayList<Policy> list;
    final SelectCardListener owner;

    CardConfirmListener(SelectCardListener selectcarddialoglistener, final ArrayList<Policy> list1) {
        owner = selectcarddialoglistener;
        list = list1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position is read when OK is pressed, from the holder that opened the dialog.
        owner.adapter.policies.get(owner.holder.getAdapterPosition()).setSelected(true);

        // The list arrives empty, so after this scan it holds every selected policy, not just the
        // one confirmed here.
        for (Policy policy1 : owner.adapter.policies) {
            if (policy1 != null && policy1.isSelected()) {
                list.add(policy1);
            }
        }
        // Kept in step with the selected flag set above, so SelectCardListener's limit of 11
        // counts confirmed selections too.
        owner.adapter.selectedCount++;
        owner.adapter.notifyItemChanged(owner.holder.getAdapterPosition());
        if (owner.adapter.selectionListener != null)
            owner.adapter.selectionListener.onSelectionChanged(list);
        dialog.dismiss();
    }
}
