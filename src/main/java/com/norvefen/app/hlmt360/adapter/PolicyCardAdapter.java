/*
 * Shows policy cards in a RecyclerView and lets the user toggle each card's selection. The
 * selection is kept on the PolicyInfo3 objects in the caller's list rather than in the adapter. In
 * list mode on a GridLayoutManager the constructor appends null entries, and binding and click
 * handling treat those nulls as blank, inert cells. A tap flips the policy's selected flag,
 * redraws that row through notifyItemChanged and then tells the SelectionListener, which can read
 * the new state from the shared list.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.PolicySummaryViewHolder;
import com.norvefen.app.hlmt360.model.PolicyInfo3;

import java.util.ArrayList;

public class PolicyCardAdapter extends RecyclerView.Adapter<PolicySummaryViewHolder>{

    private ArrayList<PolicyInfo3> policies;
    private Context context;
    /**
     * True for grid presentation. False turns on row striping and, on a GridLayoutManager, the
     * null padding and view type 0.
     */
    private boolean isGrid;
    private RecyclerView.LayoutManager layoutManager;
    private SelectionListener listener;

    public PolicyCardAdapter(Context context, ArrayList<PolicyInfo3> policies, boolean isGrid, RecyclerView.LayoutManager layoutManager, SelectionListener listener){

        this.policies = policies;
        this.layoutManager = layoutManager;
        this.isGrid = isGrid;
        this.context = context;
        this.listener = listener;

        // pads the list with empty cells when shown as a list on a grid layout
        if(!isGrid && layoutManager instanceof GridLayoutManager){
            // Padding always leaves an even total. For example, 4 policies gain 2 nulls and reach
            // 6, and 5 policies gain 3 and reach 8. The nulls go into the caller's own list,
            // because this.policies is that same object.
            if(policies.size() % 2 == 0){
                this.policies.add(null);
                this.policies.add(null);
            }else{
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
        // View type is 0 only for list mode on a GridLayoutManager. Grid mode, and any other
        // layout manager, give 1.
        if(layoutManager instanceof GridLayoutManager){
            return isGrid ? 1 : 0;
        }else{
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PolicySummaryViewHolder holder, int position) {

        // Null padding cells are cleared instead of bound.
        if(policies.get(position) != null){
            holder.planIcon.setVisibility(View.VISIBLE);

            // The product line code picks the icon and the checker bar color, compared ignoring
            // case. A code outside these groups sets neither.
            if(policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB001") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB003") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB006") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB007")){
                holder.planIcon.setImageResource(R.drawable.blue_heart_icon);
                holder.checkerBar.setBackgroundColor(Color.parseColor("#007BBA"));
            }else if(policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB002")){
                holder.planIcon.setImageResource(R.drawable.green_calendar_icon);
                holder.checkerBar.setBackgroundColor(Color.parseColor("#359706"));
            }else if(policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB004")){
                holder.planIcon.setImageResource(R.drawable.yellow_creditcard_icon);
                holder.checkerBar.setBackgroundColor(Color.parseColor("#F79320"));
            }else if(policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB005") || policies.get(position).getvPRODLINE().equalsIgnoreCase("LOB008")){
                holder.planIcon.setImageResource(R.drawable.link_red_icon);
                holder.checkerBar.setBackgroundColor(Color.parseColor("#A81524"));
            }

            holder.policyId.setText(policies.get(position).getvPOLICYNO());
            holder.policyName.setText(policies.get(position).getrIDERNAME());
            holder.insuredName.setText(policies.get(position).getlIFEASSUREDNAME());

            // List mode stripes rows by position: even rows are transparent, odd rows
            // get gray.
            if(!isGrid){
                // Striping uses the adapter position, so padding nulls continue the alternation
                // without taking part in it.
                if(position % 2 == 0){
                    holder.contentLayout.setBackgroundColor(Color.TRANSPARENT);
                }else{
                    holder.contentLayout.setBackgroundColor(context.getResources().getColor(R.color.gray_bg));
                }
            }

            // The check icon and its background follow the stored flag, so a toggle becomes
            // visible only when this row is bound again.
            if(policies.get(position).isSelected()){
                holder.checkerButton.setImageResource(R.drawable.icon_check);
                holder.checkerLayout.setBackgroundResource(R.drawable.checker_bg);
            }else {
                holder.checkerButton.setImageResource(R.drawable.icon_uncheck);
                holder.checkerLayout.setBackgroundResource(R.drawable.unchecker_bg);
            }
        }else{
            holder.planIcon.setVisibility(View.INVISIBLE);
            holder.policyId.setText("");
            holder.policyName.setText("");
            holder.insuredName.setText("");
            holder.checkerButton.setImageDrawable(null);
            holder.checkerLayout.setBackgroundResource(0);
        }
    }

    @NonNull
    @Override
    public PolicySummaryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // All three branches inflate the same layout, so view types differ only in which recycling
        // pool keeps the holders.
        switch (viewType){
            case 1 : {
                view = LayoutInflater.from(context).inflate(R.layout.medical_card_policy_item_layout, parent, false);
                break;
            }

            case 0 : {
                view = LayoutInflater.from(context).inflate(R.layout.medical_card_policy_item_layout, parent, false);
                break;
            }

            default:
                view = LayoutInflater.from(context).inflate(R.layout.medical_card_policy_item_layout, parent, false);
                break;
        }

        final PolicySummaryViewHolder holder = new PolicySummaryViewHolder(view);

        // The handler reads the holder's current adapter position on each tap instead of capturing
        // a position, because one holder is reused for many rows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // padding cells hold no policy
                if(holder.getAdapterPosition() == RecyclerView.NO_POSITION || policies.get(holder.getAdapterPosition()) == null){
                    return;
                }

                // The flag is flipped on the policy object itself, so the change also shows in the
                // list the caller passed in.
                if(policies.get(holder.getAdapterPosition()).isSelected()){
                    policies.get(holder.getAdapterPosition()).setSelected(false);
                }else{
                    policies.get(holder.getAdapterPosition()).setSelected(true);
                }

                // The row is marked for rebinding before the callback, so the listener sees the
                // flag already changed.
                notifyItemChanged(holder.getAdapterPosition());

                if(listener != null){
                    listener.onSelectionChanged();
                }
            }
        });

        return holder;
    }

    /**
     * Called after each selection toggle with no arguments, so receivers inspect the isSelected
     * flags in the shared list themselves.
     */
    public interface SelectionListener{
        void onSelectionChanged();
    }
}
