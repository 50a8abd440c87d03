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
import com.norvefen.app.hlmt360.adapter.holder.BankViewHolder;
import com.norvefen.app.hlmt360.model.Address;
import com.norvefen.app.hlmt360.model.BankInfo;
import com.norvefen.app.hlmt360.model.MainSubItem;

import java.util.ArrayList;

/**
 * One picker list for the bank, country and claim type dialogs. Items are BankInfo (bank name),
 * Address (country) or MainSubItem (sub name when it has one, otherwise main name); the item's
 * own selected flag decides the highlight. A tap hands the item to the listener.
 */
public class BankAdapter extends RecyclerView.Adapter<BankViewHolder> {

    private ArrayList<Object> items;
    private Context context;
    private BankItemClickListener listener;

    public BankAdapter(ArrayList<Object> items, Context context, BankItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BankViewHolder holder, int position) {
        Object item = items.get(position);
        boolean selected = false;

        if (item instanceof BankInfo) {
            holder.bankName.setText(((BankInfo) item).getBankName());
            selected = ((BankInfo) item).isSelected();
        } else if (item instanceof Address) {
            holder.bankName.setText(((Address) item).getCountry());
            selected = ((Address) item).isSelected();
        } else if (item instanceof MainSubItem) {
            MainSubItem mainSubItem = (MainSubItem) item;
            if (!TextUtils.isEmpty(mainSubItem.getSubName())) {
                holder.bankName.setText(mainSubItem.getSubName());
            } else {
                holder.bankName.setText(mainSubItem.getMainName());
            }
            selected = mainSubItem.isSelected();
        }

        // Both branches set the colour because holders are reused across positions.
        if (selected) {
            holder.bankName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.bankName.setTextColor(Color.BLACK);
        }
    }

    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_item_layout, parent, false);
        final BankViewHolder holder = new BankViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(items.get(holder.getAdapterPosition()));
                }
            }
        });

        return holder;
    }

    /**
     * Shows the given countries in place of the current items.
     */
    public void updateItems(ArrayList<Address> addresses) {
        items = new ArrayList<Object>(addresses);
        notifyDataSetChanged();
    }

    /**
     * Shows the given banks in place of the current items.
     */
    public void updateList(ArrayList<BankInfo> banks) {
        items = new ArrayList<Object>(banks);
        notifyDataSetChanged();
    }

    public interface BankItemClickListener {
        void onItemClick(Object item);
    }
}
