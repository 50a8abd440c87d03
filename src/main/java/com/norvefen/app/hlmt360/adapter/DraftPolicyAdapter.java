/*
 * Shows draft policies as cards that can be ticked and keeps a SelectionListener told which
 * policies are selected. In grid mode the constructor pads the list with null entries, which
 * onBindViewHolder draws as blank cells and both click handlers ignore. Selection is stored on the
 * DraftPolicy objects themselves. Each tap toggles one policy, rescans the whole list and passes a
 * fresh list of the selected ones to the listener. clearAllSelections and updatePolicies reset or
 * replace that state and rebind everything. Only policies whose allow-edit value is "Y" can be
 * toggled.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.PolicyDetailViewHolder;
import com.norvefen.app.hlmt360.model.DraftPolicy;

import java.util.ArrayList;

public class DraftPolicyAdapter extends RecyclerView.Adapter<PolicyDetailViewHolder> {

    /**
     * Only its type is checked, to decide both the padding and the view type.
     */
    private RecyclerView.LayoutManager layoutManager;
    private SelectionListener listener = null;
    private ArrayList<DraftPolicy> policies = new ArrayList<>();
    private Context context;
    /**
     * In a grid, true gives every row view type 1 and suppresses the null padding.
     */
    private boolean singleColumn;

    public DraftPolicyAdapter(Context context, ArrayList<DraftPolicy> policies, boolean singleColumn, RecyclerView.LayoutManager layoutManager, SelectionListener listener) {
        // The caller's list is kept by reference, so the padding nulls below are added to that
        // same list.
        this.policies = policies;
        this.layoutManager = layoutManager;
        this.singleColumn = singleColumn;
        this.context = context;
        this.listener = listener;

        // Pad the grid with empty cells at the end
        if (!singleColumn && layoutManager instanceof GridLayoutManager) {
            // An even count gets two blanks and an odd count gets three, so 4 policies become 6
            // items and 5 become 8.
            if (policies.size() % 2 == 0) {
                this.policies.add(null);
                this.policies.add(null);
            } else {
                this.policies.add(null);
                this.policies.add(null);
                this.policies.add(null);
            }
        }

        // Reports any selection already present in the data, so the listener starts in step with
        // the list before any tap.
        ArrayList<DraftPolicy> selectedItems = new ArrayList<>();

        for (DraftPolicy item : policies) {
            if (item != null && item.isSelected()) {
                selectedItems.add(item);
            }
        }

        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is returned only for a multi-column grid; a single-column grid or any other
        // layout manager gives 1.
        if (layoutManager instanceof GridLayoutManager) {
            if (singleColumn) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(final PolicyDetailViewHolder holder, int position) {
        // Padding cells clear whatever the reused holder showed before.
        if (policies.get(position) != null) {
            holder.planIcon.setVisibility(View.VISIBLE);
            // The product line code picks the icon and one color shared by the header background
            // and the payment and bank texts; LOB001, LOB003, LOB006 and LOB007 share one scheme,
            // and LOB005 and LOB008 share another.
            if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB001")
                    || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB003")
                    || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB006")
                    || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB007")) {
                holder.planIcon.setImageResource(R.drawable.blue_heart_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#007BBA"));
                holder.paymentMethodText.setTextColor(Color.parseColor("#007BBA"));
                holder.bankText.setTextColor(Color.parseColor("#007BBA"));
            } else if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB002")) {
                holder.planIcon.setImageResource(R.drawable.green_calendar_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#359706"));
                holder.paymentMethodText.setTextColor(Color.parseColor("#359706"));
                holder.bankText.setTextColor(Color.parseColor("#359706"));
            } else if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB004")) {
                holder.planIcon.setImageResource(R.drawable.yellow_creditcard_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#F79320"));
                holder.paymentMethodText.setTextColor(Color.parseColor("#F79320"));
                holder.bankText.setTextColor(Color.parseColor("#F79320"));
            } else if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB005") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB008")) {
                holder.planIcon.setImageResource(R.drawable.link_red_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#A81524"));
                holder.paymentMethodText.setTextColor(Color.parseColor("#A81524"));
                holder.bankText.setTextColor(Color.parseColor("#A81524"));
            }
            holder.policyIdText.setText(policies.get(position).getvPOLICYNO());

            // A reused holder may have had its checker hidden by a padding cell or a non-editable
            // policy, so it is shown again before the allow-edit check decides.
            if (holder.checkerLayout.getVisibility() == View.GONE) {
                holder.checkerLayout.setVisibility(View.VISIBLE);
            }
            // Editable policies show a checked or unchecked box according to isSelected; other
            // policies get a dark gray header, replacing the product color set above, and no
            // checker.
            if (!TextUtils.isEmpty(policies.get(position).getAllowEdit()) && policies.get(position).getAllowEdit().equals("Y")) {
                holder.checkerLayout.setVisibility(View.VISIBLE);
                if (policies.get(position).isSelected()) {
                    holder.checkerButton.setImageResource(R.drawable.icon_check);
                    holder.checkerLayout.setBackgroundResource(R.drawable.checker_bg);
                } else {
                    holder.checkerButton.setImageResource(R.drawable.icon_uncheck);
                    holder.checkerLayout.setBackgroundResource(R.drawable.unchecker_bg);
                }
            } else {
                holder.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                holder.checkerLayout.setVisibility(View.GONE);
            }
            holder.policyNameText.setText(policies.get(position).getvPLANNAME());
            holder.insuredNameText.setText(policies.get(position).getlIFEASSUREDNAME());
            // Bank name and number are joined with one space, e.g. "Bank 1234".
            holder.paymentMethodText.setText(policies.get(position).getvBankName() + " " + policies.get(position).getvBankNumber());
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout of a blank cell.
            holder.planIcon.setVisibility(View.INVISIBLE);
            holder.policyIdText.setText("");
            holder.policyNameText.setText("");
            holder.insuredNameText.setText("");
            holder.paymentMethodText.setText("");
            holder.checkerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Padding nulls are skipped, and the listener is not called here.
     */
    public void clearAllSelections() {

        for (DraftPolicy policy : policies) {
            if (policy != null && policy.isSelected()) {
                policy.setSelected(false);
            }
        }

        // A full rebind is used because any row may have changed.
        this.notifyDataSetChanged();

    }

    public interface SelectionListener {
        void onSelectionChanged(ArrayList<DraftPolicy> selectedList);
    }

    @Override
    public PolicyDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.draft_payment_policy_layout, parent, false);

        final PolicyDetailViewHolder holder = new PolicyDetailViewHolder(view);

        // The position is read at tap time; padding cells and non-editable policies ignore the
        // tap.
        holder.checkerButton.setOnClickListener(v -> {
            if (policies.get(holder.getAdapterPosition()) != null && !TextUtils.isEmpty(policies.get(holder.getAdapterPosition()).getAllowEdit()) && policies.get(holder.getAdapterPosition()).getAllowEdit().equals("Y")) {
                ArrayList<DraftPolicy> selected = new ArrayList<>();
                if (policies.get(holder.getAdapterPosition()).isSelected()) {
                    policies.get(holder.getAdapterPosition()).setSelected(false);
                } else {
                    policies.get(holder.getAdapterPosition()).setSelected(true);
                }

                // The selected list is rebuilt from scratch on every tap, so the listener gets the
                // full current selection rather than just the change.
                for (DraftPolicy draftPolicy : policies) {
                    if (draftPolicy != null && draftPolicy.isSelected()) {
                        selected.add(draftPolicy);
                    }
                }
                // Only the tapped card is redrawn, since no other policy's state changed.
                notifyItemChanged(holder.getAdapterPosition());
                if (listener != null) listener.onSelectionChanged(selected);
            }
        });

        // Tapping the header performs the same toggle and notification as tapping the checker.
        holder.headerLayout.setOnClickListener(v -> {
            if (policies.get(holder.getAdapterPosition()) != null && !TextUtils.isEmpty(policies.get(holder.getAdapterPosition()).getAllowEdit()) && policies.get(holder.getAdapterPosition()).getAllowEdit().equals("Y")) {
                ArrayList<DraftPolicy> selected = new ArrayList<>();
                if (policies.get(holder.getAdapterPosition()).isSelected()) {
                    policies.get(holder.getAdapterPosition()).setSelected(false);
                } else {
                    policies.get(holder.getAdapterPosition()).setSelected(true);
                }

                for (DraftPolicy draftPolicy : policies) {
                    if (draftPolicy != null && draftPolicy.isSelected()) {
                        selected.add(draftPolicy);
                    }
                }
                notifyItemChanged(holder.getAdapterPosition());
                if (listener != null) {
                    listener.onSelectionChanged(selected);
                }
            }

        });

        return holder;
    }

    public void updatePolicies(ArrayList<DraftPolicy> policies) {
        // The new list replaces the old one without the grid padding the constructor adds.
        this.policies = policies;

        // The listener gets the selection found in the new list before the full rebind.
        ArrayList<DraftPolicy> updated = new ArrayList<>();
        for (DraftPolicy policy : policies) {
            if (policy.isSelected()) {
                updated.add(policy);
            }
        }

        if (listener != null) {
            listener.onSelectionChanged(updated);
        }

        this.notifyDataSetChanged();
    }

}
