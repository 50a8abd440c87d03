/*
 * Shows PolicyInfo riders as toggle rows and keeps the caller informed of which riders are
 * selected. The selection flag lives on each PolicyInfo, so the caller's list holds the state;
 * binding reads it to choose selected or unselected backgrounds for the rider button and its
 * checker layout. Tapping either the rider button or the checker button flips that rider's flag,
 * redraws its row, and sends the listener a new list of the selected riders in list order. Both
 * the constructor and setRiders select a lone rider at once and report it.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.RiderViewHolder;
import com.norvefen.app.hlmt360.model.PolicyInfo;

import java.util.ArrayList;

public class RiderAdapter extends RecyclerView.Adapter<RiderViewHolder> {

    private ArrayList<PolicyInfo> riders;
    private OnRidersChangedListener listener;

    public interface OnRidersChangedListener {
        void onRidersChanged(ArrayList<PolicyInfo> selectedRiders);
    }

    public RiderAdapter(Context context, ArrayList<PolicyInfo> riders, OnRidersChangedListener listener) {
        this.riders = riders;
        this.listener = listener;
        // A single rider is selected automatically
        if (riders.size() == 1) {
            this.riders.get(0).setSelected(true);
            // The listener is called during construction, so it must be non-null and ready for the
            // callback before the adapter is attached. It receives the whole list, which here
            // holds just the one selected rider.
            this.listener.onRidersChanged(this.riders);
        }
    }

    @Override
    public int getItemCount() {
        return riders.size();
    }

    @Override
    public void onBindViewHolder(RiderViewHolder holder, int position) {
        holder.riderButton.setText(riders.get(position).getName());

        // Both branches set both backgrounds, because recycled holders keep the previous row's
        // look.
        if (riders.get(position).isSelected()) {
            holder.riderButton.setBackgroundResource(R.drawable.term_bg_selected);
            holder.checkerLayout.setBackgroundResource(R.drawable.checker_bg_color_primary);
        } else {
            holder.riderButton.setBackgroundResource(R.drawable.term_bg_unselected);
            holder.checkerLayout.setBackgroundResource(R.drawable.checker_bg_dark_gray);
        }
    }

    @Override
    public RiderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View riderView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rider_item_layout,
                parent, false);
        RiderViewHolder holder = new RiderViewHolder(riderView);

        holder.riderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag: a selected rider becomes unselected, and an unselected rider
                // becomes selected.
                if (riders.get(holder.getAdapterPosition()).isSelected()) {
                    riders.get(holder.getAdapterPosition()).setSelected(false);
                } else {
                    riders.get(holder.getAdapterPosition()).setSelected(true);
                }

                // Only the tapped row is redrawn; other rows' flags do not change.
                notifyItemChanged(holder.getAdapterPosition());

                // A new list is built on each tap from the current flags. Example: flags [true,
                // false, true] give a list holding riders 0 and 2.
                ArrayList<PolicyInfo> selectedRiders = new ArrayList<>();
                for (PolicyInfo rider : riders) {
                    if (rider.isSelected()) {
                        selectedRiders.add(rider);
                    }
                }

                listener.onRidersChanged(selectedRiders);
            }
        });

        // Same toggle as the rider button, so either control changes the selection and triggers
        // the same callback.
        holder.checkerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (riders.get(holder.getAdapterPosition()).isSelected()) {
                    riders.get(holder.getAdapterPosition()).setSelected(false);
                } else {
                    riders.get(holder.getAdapterPosition()).setSelected(true);
                }

                notifyItemChanged(holder.getAdapterPosition());

                ArrayList<PolicyInfo> selectedRiders = new ArrayList<>();
                for (PolicyInfo rider : riders) {
                    if (rider.isSelected()) {
                        selectedRiders.add(rider);
                    }
                }

                listener.onRidersChanged(selectedRiders);
            }
        });

        return holder;
    }

    /**
     * Replaces the list without clearing any flags, so riders keep whatever selection they already
     * carry. A lone rider is selected and reported before the refresh, just as in the constructor.
     */
    public void setRiders(ArrayList<PolicyInfo> riders) {
        this.riders = riders;
        if (riders.size() == 1) {
            this.riders.get(0).setSelected(true);
            this.listener.onRidersChanged(this.riders);
        }
        notifyDataSetChanged();
    }

}
