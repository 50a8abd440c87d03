/*
 * Lists transaction types by name, colouring those flagged as selected in the accent colour and
 * the rest black. A tap sets the tapped TransactionType's selected flag to true and hands that
 * item to the OnTypeSelectedListener. The adapter never clears other items' flags and never
 * notifies itself, so any change in highlighting appears only after the caller updates the flags
 * and refreshes the list.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.TransactionType;
import com.norvefen.app.hlmt360.adapter.holder.TransactionTypeViewHolder;

import java.util.ArrayList;

public class TransactionTypeAdapter extends RecyclerView.Adapter<TransactionTypeViewHolder> {

    // Vars:
    private Context context;
    /**
     * Held by reference, so the flag set on a tap is visible to the caller through its own list.
     */
    private ArrayList<TransactionType> transactionTypes;
    private TransactionTypeAdapter.OnTypeSelectedListener listener;

    public TransactionTypeAdapter(Context context, ArrayList<TransactionType> transactionTypes, TransactionTypeAdapter.OnTypeSelectedListener listener) {
        this.context = context;
        this.transactionTypes = transactionTypes;
        this.listener = listener;
    }


    @Override
    public int getItemCount() {
        return transactionTypes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TransactionTypeViewHolder holder, int position) {
        holder.transactionTypeName.setText(transactionTypes.get(position).getName());
        // Both colours are set because holders are recycled; otherwise a reused row could keep the
        // accent colour.
        if (transactionTypes.get(position).isSelected()) {
            holder.transactionTypeName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.transactionTypeName.setTextColor(Color.BLACK);
        }
    }

    @NonNull
    @Override
    public TransactionTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_type_item_layout, parent, false);

        final TransactionTypeViewHolder holder = new TransactionTypeViewHolder(view);

        // Attached once per holder, with the position read at click time so the tap acts on the
        // item bound at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the tapped item is flagged; items selected earlier keep their flag unless
                // the caller clears them.
                transactionTypes.get(holder.getAdapterPosition()).setSelected(true);
                // The call is not null-checked, so the adapter must be built with a listener.
                listener.onTypeSelected(transactionTypes.get(holder.getAdapterPosition()));
            }
        });
        return holder;
    }

    public interface OnTypeSelectedListener {
        void onTypeSelected(TransactionType type);
    }
}
