/*
 * Uses the same row layout and holder as the bank list, but for plain strings. Each row shows one
 * string, the row equal to the selected string is drawn in the accent color, and the rest are
 * drawn in black; clicking a row passes its string to the listener. Matching uses equals, so it is
 * exact and case-sensitive, and every duplicate of the selected string is highlighted.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.BankNameViewHolder;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<BankNameViewHolder> {

    private Context context;
    private List<String> items;
    /**
     * Null or empty means no row is highlighted.
     */
    private String selected;
    private OnStringSelectedListener listener;

    public StringListAdapter(Context context, String selected, List<String> items, OnStringSelectedListener listener) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BankNameViewHolder holder, int position) {
        holder.bankName.setText(items.get(position));
        // Black is set in every other case, because recycled holders keep their old colors.
        if (!TextUtils.isEmpty(selected)) {
            if (items.get(position).equals(selected)) {
                holder.bankName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.bankName.setTextColor(Color.BLACK);
            }
        } else {
            holder.bankName.setTextColor(Color.BLACK);
        }
    }

    @Override
    public BankNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View billPlanView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_item_layout, parent, false);
        BankNameViewHolder holder = new BankNameViewHolder(billPlanView);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, because the holder is reused across
                // rows; the listener is called without a null check.
                listener.onItemSelected(items.get(holder.getAdapterPosition()));
            }
        });

        return holder;
    }

    public interface OnStringSelectedListener {
        void onItemSelected(String item);
    }
}
