/*
 * Shows each life assured entry from a list of PolicyDetails as one text row with the name and the
 * identity number in brackets, coloured with the accent colour when the entry's isSelected flag is
 * set and black otherwise. A tap passes the tapped PolicyDetails to the OnItemClickListener.
 * Nothing in this adapter changes isSelected, so a new highlight appears only after the caller
 * updates the flags and notifies the adapter.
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
import com.norvefen.app.hlmt360.model.PolicyDetails;
import com.norvefen.app.hlmt360.adapter.holder.BankNameViewHolder;

import java.util.ArrayList;

public class LifeAssuredAdapter extends RecyclerView.Adapter<BankNameViewHolder> {

    // Vars:
    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear after a
     * notify call.
     */
    private ArrayList<PolicyDetails> lifeAssureds;
    private LifeAssuredAdapter.OnItemClickListener listener;

    public LifeAssuredAdapter(Context context, ArrayList<PolicyDetails> lifeAssureds, LifeAssuredAdapter.OnItemClickListener listener) {
        this.context = context;
        this.lifeAssureds = lifeAssureds;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return lifeAssureds.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BankNameViewHolder holder, int position) {
        // Example: name "X" with identity number "99" reads "X (99)".
        holder.bankName.setText(lifeAssureds.get(position).getlIFEASSUREDNAME() + " (" + lifeAssureds.get(position).getLifeAssuredIdentityNumber() + ")");
        if (lifeAssureds.get(position).isSelected()) {
            // Both branches set a colour because holders are reused; setting only the accent would
            // leave a recycled row highlighted.
            holder.bankName.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        } else {
            holder.bankName.setTextColor(Color.BLACK);
        }
    }

    @NonNull
    @Override
    public BankNameViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bank_item_layout, parent, false);

        final BankNameViewHolder holder = new BankNameViewHolder(view);

        // The listener is attached once per holder, and the position is read at click time, so it
        // matches whatever entry the holder was last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps are ignored.
                if (listener != null) {
                    listener.onItemClick(lifeAssureds.get(holder.getAdapterPosition()));
                }
            }
        });
        return holder;
    }

    public interface OnItemClickListener {
        void onItemClick(PolicyDetails lifeAssured);
    }
}
