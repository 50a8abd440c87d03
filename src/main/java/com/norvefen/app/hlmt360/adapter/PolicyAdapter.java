/*
 * Keeps the selected state on the PolicyInfo2 objects themselves, so the list passed in is both
 * the data shown and the selection store. Taps, setSelectedAddress and setPolicySelectListener
 * each rebuild the selected set from that list and hand it to the listener, while clearSelection
 * only resets the flags and redraws. The layout manager and gridMode together decide the view type
 * and whether null padding cells are appended in the constructor.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.PolicyViewHolder;
import com.norvefen.app.hlmt360.model.ChangeOfAddressDetails;
import com.norvefen.app.hlmt360.model.PolicyInfo2;

import java.util.ArrayList;

/**
 * Lists the policies for the change-of-address flow with their current address and reports the
 * full set of selected policies to a PolicySelectListener whenever that set changes. Only a policy
 * whose AllowEdit is "Y" can be selected. Entries may be null; these are padding cells and show
 * blank.
 */
public class PolicyAdapter extends RecyclerView.Adapter<PolicyViewHolder> {

    /**
     * Holds the caller's own list once the constructor runs, so the padding nulls and selection
     * flags show up in that list too.
     */
    private ArrayList<PolicyInfo2> policies = new ArrayList<>();
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read with the layout manager: padding and view type 0 happen only with a GridLayoutManager
     * and gridMode false.
     */
    private boolean gridMode;
    private Context context;
    private PolicyAdapter.PolicySelectListener listener = null;

    public PolicyAdapter(Context context, ArrayList<PolicyInfo2> policies, boolean gridMode, RecyclerView.LayoutManager layoutManager) {
        this.policies = policies;
        this.layoutManager = layoutManager;
        this.gridMode = gridMode;
        this.context = context;

        // Pad the grid with empty cells
        if (!gridMode && (layoutManager instanceof GridLayoutManager)) {
            // An even count gains two nulls and an odd count three, so 4 policies become 6 entries
            // and 3 policies become 6 entries as well.
            if (policies.size() % 2 == 0) {
                this.policies.add(null);
                this.policies.add(null);
            } else {
                this.policies.add(null);
                this.policies.add(null);
                this.policies.add(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives 0 only for a GridLayoutManager with gridMode false; any other layout manager, or
        // gridMode true, gives 1.
        if (layoutManager instanceof GridLayoutManager) {
            if (gridMode) {
                return 1;
            } else {
                return 0;
            }
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull PolicyViewHolder holder, int position) {
        // Padding entries clear whatever the reused holder showed before.
        if (policies.get(position) != null) {
            holder.planIcon.setVisibility(View.VISIBLE);
            // The product line decides icon and colour, as in the other policy pickers.
            if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB001") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB003") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB006") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB007")) {
                holder.planIcon.setImageResource(R.drawable.blue_heart_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#007BBA"));
            } else if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB002")) {
                holder.planIcon.setImageResource(R.drawable.green_calendar_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#359706"));
            } else if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB004")) {
                holder.planIcon.setImageResource(R.drawable.yellow_creditcard_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#F79320"));
            } else if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB005")
                    || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB008")) {
                holder.planIcon.setImageResource(R.drawable.link_red_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#A81524"));
            }

            holder.policyIdText.setText(policies.get(position).getvPOLICYNO());

            // A non-editable policy gets the dark grey header in place of its product-line colour
            // and no check box, so it shows but cannot be picked.
            if (isEditable(policies.get(position))) {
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
            holder.addressText.setText(policies.get(position).getAddress());
        } else {
            // Invisible rather than gone, so a blank cell keeps the icon's space.
            holder.planIcon.setVisibility(View.INVISIBLE);
            holder.policyIdText.setText("");
            holder.checkerLayout.setVisibility(View.GONE);
            holder.policyNameText.setText("");
            holder.insuredNameText.setText("");
            holder.addressText.setText("");
        }
    }

    @NonNull
    @Override
    public PolicyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_address_policy_layout, parent, false);

        final PolicyViewHolder holder = new PolicyViewHolder(view);

        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Padding cells and non-editable policies ignore taps, and the listener hears
                // nothing for them.
                PolicyInfo2 policy = policies.get(holder.getAdapterPosition());
                if (policy != null && isEditable(policy)) {
                    policy.setSelected(!policy.isSelected());
                    // Only the tapped row is redrawn, but reportSelection still sends the whole
                    // selected set, not just the change.
                    notifyItemChanged(holder.getAdapterPosition());
                    reportSelection();
                }
            }
        };
        // The check box and the header both toggle selection, using the same rules.
        holder.checkerButton.setOnClickListener(toggle);
        holder.headerLayout.setOnClickListener(toggle);
        return holder;
    }

    /**
     * The selection already in the data is reported at once, so the listener starts in step with
     * the list.
     */
    public void setPolicySelectListener(PolicySelectListener listener) {
        this.listener = listener;
        reportSelection();
    }

    /**
     * When the address comes from a saved draft, the draft's policy is selected again.
     */
    public void setSelectedAddress(ChangeOfAddressDetails address) {
        // Adds to the current selection and never clears any other selected policy; a null address
        // or empty policy number does nothing, not even a report.
        if (address != null && !TextUtils.isEmpty(address.getPolicyNumber())) {
            for (PolicyInfo2 item : policies) {
                // The match ignores case, and every editable entry with that number is selected,
                // so duplicates are all picked.
                if (item != null && isEditable(item) && address.getPolicyNumber().equalsIgnoreCase(item.getvPOLICYNO())) {
                    item.setSelected(true);
                }
            }
            notifyDataSetChanged();
            reportSelection();
        }
    }

    /**
     * The listener is not told here; it next hears of the selection on a tap, setSelectedAddress
     * or setPolicySelectListener.
     */
    public void clearSelection() {
        for (PolicyInfo2 item : policies) {
            if (item != null && item.isSelected()) {
                item.setSelected(false);
            }
        }

        notifyDataSetChanged();
    }

    private boolean isEditable(PolicyInfo2 policy) {
        // Case-sensitive: only exactly "Y" allows editing, so "y", null or an empty value all mean
        // read-only.
        return !TextUtils.isEmpty(policy.getAllowEdit()) && policy.getAllowEdit().equals("Y");
    }

    private void reportSelection() {
        // A fresh list in adapter order each call, empty when nothing is selected, so the listener
        // never shares this adapter's list.
        ArrayList<PolicyInfo2> selectedPolicies = new ArrayList<>();
        for (PolicyInfo2 item : policies) {
            if (item != null && item.isSelected()) {
                selectedPolicies.add(item);
            }
        }

        // With no listener the set is built and dropped, so early selections are only delivered
        // once setPolicySelectListener runs.
        if (listener != null) {
            listener.onPoliciesSelected(selectedPolicies);
        }
    }

    public interface PolicySelectListener {
        void onPoliciesSelected(ArrayList<PolicyInfo2> policies);
    }
}
