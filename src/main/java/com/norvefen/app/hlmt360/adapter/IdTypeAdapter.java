/*
 * Offers a fixed list of six identity document types, each with a description and a short code.
 * The list is built in the constructor and never changed afterwards. Each row shows the
 * description, and clicking a row passes that entry's code and description to the listener, when
 * one is set. Rows are inflated from the context given at construction rather than from the parent
 * view's context.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.IdTypeViewHolder;
import com.norvefen.app.hlmt360.model.IdType;

import java.util.ArrayList;

public class IdTypeAdapter extends RecyclerView.Adapter<IdTypeViewHolder> {

    /**
     * Filled once in the constructor; its order is the display order, and no method adds or
     * removes entries later.
     */
    private ArrayList<IdType> idTypes = new ArrayList<>();
    private OnIdTypeSelectedListener listener;
    private Context context;

    public IdTypeAdapter(Context context, OnIdTypeSelectedListener listener) {

        idTypes.add(new IdType("Army Identification Number", "AN"));
        idTypes.add(new IdType("New Identification Number", "NRIC"));
        idTypes.add(new IdType("Police Identification Number", "PN"));
        idTypes.add(new IdType("Passport", "PP"));
        idTypes.add(new IdType("Permanent Resident", "PR"));
        idTypes.add(new IdType("Singapore Identification Number", "SID"));

        this.context = context;
        this.listener = listener;
    }

    public interface OnIdTypeSelectedListener {
        /**
         * Receives the entry's getIdType value first and its getDesc value second.
         */
        void onIdTypeSelected(String idTypeCode, String idTypeName);
    }

    @Override
    public int getItemCount() {
        return idTypes.size();
    }

    @Override
    public void onBindViewHolder(IdTypeViewHolder holder, int position) {
        // Only the description is shown on the row; the code reaches the caller only through the
        // click callback.
        holder.idTypeDesc.setText(idTypes.get(position).getDesc());
    }

    @Override
    public IdTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.idtype_item_layout, parent, false);
        IdTypeViewHolder holder = new IdTypeViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, clicks do nothing, but rows still render.
                if (listener != null) {
                    listener.onIdTypeSelected(idTypes.get(holder.getAdapterPosition()).getIdType(),
                            idTypes.get(holder.getAdapterPosition()).getDesc());
                }
            }
        });

        return holder;
    }

}
