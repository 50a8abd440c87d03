/*
 * Binds payment-selection cards for policies, coloured by product line, and locks any policy whose
 * allowEdit is not "Y" or whose in-progress flag is "Y": it gets a grey header and no checkbox.
 * Tapping the checkbox or the header of an editable card toggles isSelected on the shared
 * PolicyPaymentInfo, rebinds that card and sends the rebuilt selected list to the listener. The
 * constructor and updatePolicies also send the current selected list. clearSelection resets the
 * flags and refreshes the cards without a report.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.PolicyPaymentInfo;
import com.norvefen.app.hlmt360.adapter.holder.PolicyDetailViewHolder;

import java.util.ArrayList;

/**
 * Lists policies for payment selection and reports the full set of selected policies to a
 * SelectionListener whenever that set changes. Entries may be null; these are padding cells and
 * show blank.
 */
public class PolicyAdapter3 extends RecyclerView.Adapter<PolicyDetailViewHolder> {

    /**
     * This is the caller's own list, so the nulls the constructor appends are added to that list
     * as well.
     */
    private ArrayList<PolicyPaymentInfo> policies = new ArrayList<>();
    /**
     * Read only to test whether it is a GridLayoutManager, in the constructor and in
     * getItemViewType.
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Affects only the padding decision and the view type; binding is the same in both modes.
     */
    private boolean gridMode;
    private Context context;
    /**
     * May be null; every report checks for that first.
     */
    private PolicyAdapter3.SelectionListener listener = null;

    public PolicyAdapter3(Context context, ArrayList<PolicyPaymentInfo> policies, boolean gridMode, RecyclerView.LayoutManager layoutManager, PolicyAdapter3.SelectionListener listener) {
        this.policies = policies;
        this.layoutManager = layoutManager;
        this.gridMode = gridMode;
        this.context = context;
        this.listener = listener;

        // Pad the grid with empty cells
        if (!gridMode && (layoutManager instanceof GridLayoutManager)) {
            // Worked numbers: 4 policies become 6 entries, 3 become 6, and 5 become 8, so the
            // total is always even with at least two blank cells at the end.
            if (policies.size() % 2 == 0) {
                this.policies.add(null);
                this.policies.add(null);
            } else {
                this.policies.add(null);
                this.policies.add(null);
                this.policies.add(null);
            }
        }

        // The first report contains the entries that already arrive flagged as selected, so the
        // listener starts from the preset state instead of an empty selection.
        ArrayList<PolicyPaymentInfo> selectionChanged = new ArrayList<>();
        for (PolicyPaymentInfo item : policies) {
            if (item != null && item.isSelected()) {
                selectionChanged.add(item);
            }
        }

        if (listener != null) {
            listener.onSelectionChanged(selectionChanged);
        }
    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 occurs only for padded list mode under a grid. onCreateViewHolder inflates the
        // same layout for both values, but RecyclerView keeps holders of different types in
        // separate recycled pools.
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
    public void onBindViewHolder(@NonNull PolicyDetailViewHolder holder, int position) {
        // Padding entries clear whatever the reused holder showed before.
        if (policies.get(position) != null) {
            holder.planIcon.setVisibility(View.VISIBLE);
            // Product lines are compared case-insensitively. A product line outside these groups
            // keeps the icon and colours that the reused holder showed at its last bind. The
            // payment method and bank text take the header colour.
            if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB001") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB003") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB006") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB007")) {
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
            } else if (policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB005")
                    || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB008")) {

                holder.planIcon.setImageResource(R.drawable.link_red_icon);
                holder.headerLayout.setBackgroundColor(Color.parseColor("#A81524"));
                holder.paymentMethodText.setTextColor(Color.parseColor("#A81524"));
                holder.bankText.setTextColor(Color.parseColor("#A81524"));
            }

            // The remark starts hidden so that only the in-progress branches below show it.
            holder.policyIdText.setText(policies.get(position).getvPOLICYNO());
            holder.remarkText.setVisibility(View.GONE);
            // Restores the checker that a padding or locked bind hid earlier; the branches below
            // then set its final visibility.
            if (holder.checkerLayout.getVisibility() == View.GONE) {
                holder.checkerLayout.setVisibility(View.VISIBLE);
            }

            // allowEdit must be exactly "Y" (case-sensitive), while the in-progress flag is
            // compared case-insensitively. The click listeners in onCreateViewHolder use the same
            // test.
            if (!TextUtils.isEmpty(policies.get(position).getAllowEdit()) && policies.get(position).getAllowEdit().equals("Y")) {

                // An editable policy that is in progress is shown locked, with the same grey
                // header and hidden checker as a non-editable one plus the remark. The grey
                // replaces the product-line colour set above.
                if (!TextUtils.isEmpty(policies.get(position).getcCSIInProgrss()) && policies.get(position).getcCSIInProgrss().equalsIgnoreCase("Y")) {
                    holder.remarkText.setText(Html.fromHtml(getRemarkHtml()));
                    holder.remarkText.setVisibility(View.VISIBLE);
                    holder.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                    holder.checkerLayout.setVisibility(View.GONE);
                } else {
                    holder.checkerLayout.setVisibility(View.VISIBLE);
                    // The checkbox image and background follow the isSelected flag that the click
                    // listeners toggle.
                    if (policies.get(position).isSelected()) {
                        holder.checkerButton.setImageResource(R.drawable.icon_check);
                        holder.checkerLayout.setBackgroundResource(R.drawable.checker_bg);
                    } else {
                        holder.checkerButton.setImageResource(R.drawable.icon_uncheck);
                        holder.checkerLayout.setBackgroundResource(R.drawable.unchecker_bg);
                    }
                }
            } else {
                // Non-editable policies are always grey with no checkbox; the remark appears only
                // if the in-progress flag is also "Y".
                holder.headerLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_gray));
                holder.checkerLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(policies.get(position).getcCSIInProgrss()) && policies.get(position).getcCSIInProgrss().equalsIgnoreCase("Y")) {
                    holder.remarkText.setText(Html.fromHtml(getRemarkHtml()));
                    holder.remarkText.setVisibility(View.VISIBLE);
                }
            }

            holder.policyNameText.setText(policies.get(position).getvPLANNAME());
            holder.insuredNameText.setText(policies.get(position).getlIFEASSUREDNAME());

            if (!TextUtils.isEmpty(policies.get(position).getvCARDBANK())) {
                // Example: bank "B" with account "1234" shows as two lines, "B" and "**** 1234".
                holder.bankText.setText(policies.get(position).getvCARDBANK() + "\n**** " + policies.get(position).getvEMPACCTNO());
                holder.bankText.setVisibility(View.VISIBLE);
            } else {
                holder.bankText.setVisibility(View.GONE);
            }

            holder.paymentMethodText.setText(policies.get(position).getvPMTMETHODNAME());
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so a blank cell keeps its layout.
            holder.planIcon.setVisibility(View.INVISIBLE);
            holder.policyIdText.setText("");
            holder.remarkText.setVisibility(View.GONE);
            holder.checkerLayout.setVisibility(View.GONE);
            holder.policyNameText.setText("");
            holder.insuredNameText.setText("");
            holder.bankText.setVisibility(View.GONE);
            holder.paymentMethodText.setText("");
        }
    }

    /**
     * Only the flags are cleared. The listener is not called here; its next report comes from a
     * tap or from updatePolicies.
     */
    public void clearSelection() {
        for (PolicyPaymentInfo item : policies) {
            if (item != null && item.isSelected()) {
                item.setSelected(false);
            }
        }

        // A full rebind is needed so every visible checkbox redraws as unchecked.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PolicyDetailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used only for colour lookups
        // while binding.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.draft_payment_policy_layout, parent, false);

        final PolicyDetailViewHolder holder = new PolicyDetailViewHolder(view);

        // Listeners are set once per holder, and the position is read at click time so they act on
        // whichever entry is bound now.
        holder.checkerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This mirrors the bind test: the entry must be non-null, allowEdit must be "Y"
                // and the in-progress flag must not be "Y". Taps on padding or locked cards do
                // nothing.
                if (policies.get(holder.getAdapterPosition()) != null && !TextUtils.isEmpty(policies.get(holder.getAdapterPosition()).getAllowEdit()) && policies.get(holder.getAdapterPosition()).getAllowEdit().equals("Y")
                        && !"Y".equalsIgnoreCase(policies.get(holder.getAdapterPosition()).getcCSIInProgrss())) {
                    ArrayList<PolicyPaymentInfo> selectionChanged = new ArrayList<>();
                    if (policies.get(holder.getAdapterPosition()).isSelected()) {
                        policies.get(holder.getAdapterPosition()).setSelected(false);
                    } else {
                        policies.get(holder.getAdapterPosition()).setSelected(true);
                    }

                    // The whole list is rescanned so the listener gets the complete selected set,
                    // not just the change. For example, if two cards are selected and one is
                    // unchecked, the report holds one entry.
                    for (PolicyPaymentInfo item : policies) {
                        if (item != null && item.isSelected()) {
                            selectionChanged.add(item);
                        }
                    }

                    // Rebinding this one card is enough to redraw its checkbox.
                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onSelectionChanged(selectionChanged);
                    }
                }
            }
        });

        // A header tap performs the same toggle and report as a checkbox tap.
        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (policies.get(holder.getAdapterPosition()) != null && !TextUtils.isEmpty(policies.get(holder.getAdapterPosition()).getAllowEdit()) && policies.get(holder.getAdapterPosition()).getAllowEdit().equals("Y")
                        && !"Y".equalsIgnoreCase(policies.get(holder.getAdapterPosition()).getcCSIInProgrss())) {
                    ArrayList<PolicyPaymentInfo> selectionChanged = new ArrayList<>();
                    if (policies.get(holder.getAdapterPosition()).isSelected()) {
                        policies.get(holder.getAdapterPosition()).setSelected(false);
                    } else {
                        policies.get(holder.getAdapterPosition()).setSelected(true);
                    }

                    for (PolicyPaymentInfo item : policies) {
                        if (item != null && item.isSelected()) {
                            selectionChanged.add(item);
                        }
                    }

                    notifyItemChanged(holder.getAdapterPosition());
                    if (listener != null) {
                        listener.onSelectionChanged(selectionChanged);
                    }
                }
            }
        });
        return holder;
    }

    /**
     * Replaces the list reference without the padding the constructor adds, and sends the report
     * before the views are refreshed.
     */
    public void updatePolicies(ArrayList<PolicyPaymentInfo> policies) {
        this.policies = policies;
        ArrayList<PolicyPaymentInfo> selectionChanged = new ArrayList<>();
        for (PolicyPaymentInfo item : policies) {
            if (item.isSelected()) {
                selectionChanged.add(item);
            }
        }
        if (listener != null) {
            listener.onSelectionChanged(selectionChanged);
        }
        notifyDataSetChanged();
    }

    /**
     * The red "Remark:" label is rendered through Html.fromHtml in onBindViewHolder.
     */
    private String getRemarkHtml() {
        return "<font color=\"#E92A54\">Remark:</font> " + "Certificate is dimmed because standing instruction is in progress; update is not allowed";
    }

    /**
     * Receives the full list of selected policies each time; the list is empty when nothing is
     * selected.
     */
    public interface SelectionListener {
        void onSelectionChanged(ArrayList<PolicyPaymentInfo> selectedPolicies);
    }
}
