/*
 * Lists a customer's policies either as grid cards or as full-width due-payment rows, and lets the
 * full-width rows take part in multi-selection for payment. The view type comes from the layout
 * manager and the fullWidth flag, and each type inflates its own layout and holder class.
 * Selection state lives on the Policy objects plus the package-visible selectedCount and
 * selectionListener, which SelectCheckListener, SelectCardListener and their confirm listeners
 * change directly before calling notifyItemChanged. Tapping a non-null row whose error flag is "N"
 * stores the policy in AppSingleton and opens PolicyDetailActivity.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.PolicyDetailActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.holder.DuePaymentViewHolder;
import com.norvefen.app.hlmt360.adapter.holder.PlanGradientViewHolder;
import com.norvefen.app.hlmt360.model.Policy;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PolicyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared with the selection listeners; may hold null entries, which are drawn as blank grid
     * cells.
     */
    ArrayList<Policy> policies;

    /**
     * Receives the full list of selected policies after each selection change; may stay null, and
     * every caller checks for that.
     */
    SelectionListener selectionListener = null;

    private boolean fullWidth;

    /**
     * Starts equal to selectable; while false, checkers are hidden and the selection listeners
     * ignore taps.
     */
    boolean selectionMode = false;

    /**
     * When true, plan and insured names are hidden, taps do not open details, and due rows leave
     * the policy number uncoloured.
     */
    private boolean hideDetails = false;

    private boolean selectable = false;

    Context context;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Count of policies marked selected, raised and lowered by the listeners and reset by
     * clearSelection; the listeners refuse new selections once it reaches 11.
     */
    int selectedCount = 0;

    public PolicyListAdapter(Context context, ArrayList<Policy> policies, boolean hideDetails, boolean fullWidth, boolean selectable, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.policies = policies;
        this.layoutManager = layoutManager;
        this.hideDetails = hideDetails;
        this.selectable = selectable;
        this.fullWidth = fullWidth;
        this.selectionMode = selectable;

        // Pad the grid with empty cells
        if(!fullWidth){
            // The nulls go into the caller's own list, so its size grows too. An even count gets
            // two nulls and an odd count three, leaving an even total: 4 policies become 6 items,
            // 5 become 8.
            if(layoutManager instanceof GridLayoutManager){
                if(policies.size()%2==0){
                    this.policies.add(null);
                    this.policies.add(null);
                }else{
                    this.policies.add(null);
                    this.policies.add(null);
                    this.policies.add(null);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return policies.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 (grid card) is used only for a GridLayoutManager with fullWidth false, and every
        // other case gets type 1 (due-payment row); onCreateViewHolder relies on this mapping.
        if(layoutManager instanceof GridLayoutManager){
            if(fullWidth) return 1;
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder class, not the position, picks the binding path, matching the type chosen in
        // getItemViewType.
        if(holder instanceof PlanGradientViewHolder){
            if(policies.get(position)!=null) {
                PlanGradientViewHolder planHolder = (PlanGradientViewHolder) holder;
                // Views are made visible first, because a recycled holder may last have shown a
                // null padding cell, which hides them.
                planHolder.planIcon.setVisibility(View.VISIBLE);
                planHolder.planName.setVisibility(View.VISIBLE);
                planHolder.planDesc.setVisibility(View.VISIBLE);
                planHolder.ovalLayout.setVisibility(View.VISIBLE);
                planHolder.paymentModeText.setVisibility(View.VISIBLE);

                // Product-line codes are compared case-insensitively in groups to pick the icon; a
                // code outside these groups sets no icon here.
                if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB001") || policies.get(position).getvProdLine().equalsIgnoreCase("LOB003") ||
                        policies.get(position).getvProdLine().equalsIgnoreCase("LOB006") || policies.get(position).getvProdLine().equalsIgnoreCase("LOB007")) {
                    planHolder.planIcon.setImageResource(R.drawable.blue_heart_icon);
                } else if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB002")) {
                    planHolder.planIcon.setImageResource(R.drawable.green_calendar_icon);
                } else if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB004")) {
                    planHolder.planIcon.setImageResource(R.drawable.yellow_creditcard_icon);
                } else if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB005")
                        || policies.get(position).getvProdLine().equalsIgnoreCase("LOB008")) {
                    planHolder.planIcon.setImageResource(R.drawable.link_red_icon);
                }
                planHolder.planName.setText(policies.get(position).getvPolicyNo());
                planHolder.planDesc.setText(policies.get(position).getvPlanName());

                // planDesc was just made visible above, so with hideDetails it is hidden again;
                // the other branch keeps it shown.
                if (hideDetails) {
                    if (planHolder.planDesc.getVisibility() == View.VISIBLE) {
                        planHolder.planDesc.setVisibility(View.GONE);
                    }
                } else {
                    if (planHolder.planDesc.getVisibility() == View.GONE) {
                        planHolder.planDesc.setVisibility(View.VISIBLE);
                    }
                }

                planHolder.paymentModeText.setText(policies.get(position).getvPymtDesc() + " Contribution");

                // The numeric contribution is turned into a string before AppUtils.formatAmount
                // formats it.
                planHolder.netContributionText.setText(AppUtils.formatAmount(String.valueOf(policies.get(position).getnNetContribution())));
                // setDateViews splits the due date into a day-and-month text and a separate year
                // text.
                setDateViews(policies.get(position).getdPremDueDate(), planHolder.dateText, planHolder.yearText);
            }else{
                // Padding cell: INVISIBLE rather than GONE keeps the blank cell's size, so the
                // grid stays aligned.
                PlanGradientViewHolder planHolder = (PlanGradientViewHolder) holder;
                planHolder.planIcon.setVisibility(View.INVISIBLE);
                planHolder.planName.setVisibility(View.INVISIBLE);
                planHolder.planDesc.setVisibility(View.INVISIBLE);
                planHolder.ovalLayout.setVisibility(View.INVISIBLE);
                planHolder.paymentModeText.setVisibility(View.INVISIBLE);
            }
        }else if(holder instanceof DuePaymentViewHolder){
           if(policies.get(position)!=null) {
               DuePaymentViewHolder dueHolder = (DuePaymentViewHolder) holder;
               dueHolder.planIcon.setVisibility(View.VISIBLE);
               // Gives text of the form "RM <amount> due on <d MMM yyyy>"; formatDate yields an
               // empty date part for an empty or unparsable value.
               dueHolder.dueDateText.setText("RM " + AppUtils.formatAmount(String.valueOf(policies.get(position).getnNetContribution())) + " due on " + formatDate(policies.get(position).getdPremDueDate()));
               dueHolder.policyNumber.setText(policies.get(position).getvPolicyNo());
               dueHolder.payTypeText.setText(policies.get(position).getvPymtDesc() + " | " + policies.get(position).getvPmtMethodName());
               dueHolder.forceText.setText(policies.get(position).getvStatusDesc());

               // Each product-line group uses one hex colour for the header background, the
               // due-date text and, when details are shown, the policy number; the icon follows
               // the same grouping as the grid cards.
               if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB001") || policies.get(position).getvProdLine().equalsIgnoreCase("LOB003") ||
                       policies.get(position).getvProdLine().equalsIgnoreCase("LOB006") || policies.get(position).getvProdLine().equalsIgnoreCase("LOB007")) {
                   dueHolder.planIcon.setImageResource(R.drawable.blue_heart_icon);
                   dueHolder.headerLayout.setBackgroundColor(Color.parseColor("#007BBA"));
                   dueHolder.dueDateText.setTextColor(Color.parseColor("#007BBA"));
                   if (!hideDetails) {
                       dueHolder.policyNumber.setTextColor(Color.parseColor("#007BBA"));
                   }
               } else if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB002")) {
                   dueHolder.planIcon.setImageResource(R.drawable.green_calendar_icon);
                   dueHolder.headerLayout.setBackgroundColor(Color.parseColor("#359706"));
                   dueHolder.dueDateText.setTextColor(Color.parseColor("#359706"));
                   if (!hideDetails) {
                       dueHolder.policyNumber.setTextColor(Color.parseColor("#359706"));
                   }
               } else if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB004")) {
                   dueHolder.planIcon.setImageResource(R.drawable.yellow_creditcard_icon);
                   dueHolder.headerLayout.setBackgroundColor(Color.parseColor("#F79320"));
                   dueHolder.dueDateText.setTextColor(Color.parseColor("#F79320"));
                   if (!hideDetails) {
                       dueHolder.policyNumber.setTextColor(Color.parseColor("#F79320"));
                   }
               } else if (policies.get(position).getvProdLine().equalsIgnoreCase("LOB005")
                       || policies.get(position).getvProdLine().equalsIgnoreCase("LOB008")) {
                   dueHolder.planIcon.setImageResource(R.drawable.link_red_icon);
                   dueHolder.headerLayout.setBackgroundColor(Color.parseColor("#A81524"));
                   dueHolder.dueDateText.setTextColor(Color.parseColor("#A81524"));
                   if (!hideDetails) {
                       dueHolder.policyNumber.setTextColor(Color.parseColor("#A81524"));
                   }
               }

               // The checker shows only in selection mode and only when the payment flag is "Y",
               // the same condition the selection listeners check before acting.
               if(selectionMode){
                   if(policies.get(position).getPymtYN().equals("Y")){

                       if(dueHolder.checkerLayout.getVisibility()==View.GONE){
                           dueHolder.checkerLayout.setVisibility(View.VISIBLE);
                       }

                       // Icon and background follow the policy's selected flag, which the
                       // listeners flip before calling notifyItemChanged.
                       if(policies.get(position).isSelected()){
                           dueHolder.checkerButton.setImageResource(R.drawable.icon_check);
                           dueHolder.checkerLayout.setBackgroundResource(R.drawable.checker_bg);
                       }else{
                           dueHolder.checkerButton.setImageResource(R.drawable.icon_uncheck);
                           dueHolder.checkerLayout.setBackgroundResource(R.drawable.unchecker_bg);
                       }
                   }else{
                       if(dueHolder.checkerLayout.getVisibility()==View.VISIBLE){
                           dueHolder.checkerLayout.setVisibility(View.GONE);
                       }
                   }
               }else{
                   if(dueHolder.checkerLayout.getVisibility()==View.VISIBLE){
                       dueHolder.checkerLayout.setVisibility(View.GONE);
                   }
               }

               // With hideDetails the name views are hidden and not filled; otherwise they are
               // filled and shown again, since a recycled holder may have hidden them.
               if (hideDetails) {
                   if (dueHolder.policyName.getVisibility() == View.VISIBLE) {
                       dueHolder.policyName.setVisibility(View.GONE);
                   }

                   if (dueHolder.insuredName.getVisibility() == View.VISIBLE) {
                       dueHolder.insuredName.setVisibility(View.GONE);
                   }
               } else {
                   dueHolder.policyName.setText(policies.get(position).getvPlanName());
                   dueHolder.insuredName.setText(policies.get(position).getLifeAssuredName());


                   if (dueHolder.policyName.getVisibility() == View.GONE) {
                       dueHolder.policyName.setVisibility(View.VISIBLE);
                   }

                   if (dueHolder.insuredName.getVisibility() == View.GONE) {
                       dueHolder.insuredName.setVisibility(View.VISIBLE);
                   }
               }
           }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 arises only in the padded grid case from getItemViewType.
        if (viewType==0) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_listing_item_layout, parent, false);
            final PlanGradientViewHolder holder = new PlanGradientViewHolder(view);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is -1 while the row is being removed or the data is refreshing,
                    // and get(-1) would throw.
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    // Blank cells and hideDetails mode ignore taps; only a policy whose error flag
                    // equals "N" opens the detail screen.
                    if(policies.get(holder.getAdapterPosition())!=null && !hideDetails) {
                        if(policies.get(holder.getAdapterPosition()).getPolicyErrorYN().equals("N")) {
                            // AppSingleton is filled before the activity starts; the intent itself
                            // carries only the plan name as its title extra.
                            AppSingleton.getInstance().savePolicyInfo(policies.get(holder.getAdapterPosition()).getvPolicyNo(), policies.get(holder.getAdapterPosition()).getpOAssg(),
                                    policies.get(holder.getAdapterPosition()).getvProdLine(), policies.get(holder.getAdapterPosition()).getLifeAssuredName());
                            Intent intent = new Intent(context, PolicyDetailActivity.class);
                            intent.putExtra("title", policies.get(holder.getAdapterPosition()).getvPlanName());
                            context.startActivity(intent);
                        }
                    }
                }
            });
            return holder;

        }else{

            // Type 1 due-payment row: it gets the same detail navigation plus the two selection
            // listeners.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_listing_item_layout_my_policy, parent, false);
            final DuePaymentViewHolder holder = new DuePaymentViewHolder(view);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    if(policies.get(holder.getAdapterPosition())!=null && !hideDetails) {
                        if(policies.get(holder.getAdapterPosition()).getPolicyErrorYN().equals("N")) {
                            AppSingleton.getInstance().savePolicyInfo(policies.get(holder.getAdapterPosition()).getvPolicyNo(), policies.get(holder.getAdapterPosition()).getpOAssg(),
                                    policies.get(holder.getAdapterPosition()).getvProdLine(), policies.get(holder.getAdapterPosition()).getLifeAssuredName());
                            Intent intent = new Intent(context, PolicyDetailActivity.class);
                            intent.putExtra("title", policies.get(holder.getAdapterPosition()).getvPlanName());
                            context.startActivity(intent);
                        }
                    }
                }
            });

            // The checker button and the header both toggle selection; each listener reads the
            // holder's position at click time, so a reused holder needs no rewiring.
            holder.checkerButton.setOnClickListener(new SelectCheckListener(this,holder));
            holder.headerLayout.setOnClickListener(new SelectCardListener(this,holder));

            return holder;
        }
    }

    /**
     * Drops everything from the last "T" onward, so a value shaped yyyy-MM-ddThh:mm:ss becomes
     * yyyy-MM-dd. It then shows day and short month in dateText and the year in yearText. A "T" at
     * index 0 is kept, and on a parse failure both views are left as they were.
     */
    private void setDateViews(String date, TextView dateText, TextView yearText) {
        int index = date.lastIndexOf("T");
        if (index>0)
            date = date.replace(date.substring(index, date.length()), "");

        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat format2 = new SimpleDateFormat("d MMM", Locale.ENGLISH);

        try {
            Date date1 = format.parse(date);
            dateText.setText(format2.format(date1));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date1);
            yearText.setText(String.valueOf(calendar.get(Calendar.YEAR)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Triggers a full rebind so every row shows or hides its checker; selected flags and
     * selectedCount are left as they are.
     */
    public void setSelectionMode(boolean mode){
        selectionMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Resets every non-null policy and the counter, then reports an empty selection before
     * redrawing all rows.
     */
    public void clearSelection(){
        for (Policy policy : policies) {
            if (policy != null)
                policy.setSelected(false);
        }
        selectedCount = 0;
        if (selectionListener!=null)
            selectionListener.onSelectionChanged(new ArrayList<Policy>());
        notifyDataSetChanged();
    }

    /**
     * Uses the same "T" stripping as setDateViews but returns d MMM yyyy text; null or empty input
     * and parse failures give an empty string.
     */
    private String formatDate(String date){
        if(!TextUtils.isEmpty(date)) {
            int index = date.lastIndexOf("T");
            if (index > 0) {
                date = date.replace(date.substring(index, date.length()), "");
            }

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            DateFormat format2 = new SimpleDateFormat("d MMM yyyy", Locale.ENGLISH);

            try {
                Date date1 = format.parse(date);
                return format2.format(date1);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    public void setOnSelectionListener(SelectionListener listener){
        this.selectionListener = listener;
    }

    /**
     * No notify call is made, so the new value shows only when rows are next bound.
     */
    public void setHideDetails(boolean hideDetails) {
        this.hideDetails = hideDetails;
    }

    /**
     * Receives a new list of all selected non-null policies each time; clearSelection sends an
     * empty one.
     */
    public interface SelectionListener{
        void onSelectionChanged(ArrayList<Policy> selection);
    }
}
