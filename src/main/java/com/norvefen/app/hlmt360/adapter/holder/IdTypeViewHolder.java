/*
 * Finds the ID type description TextView once by R.id.idTypeDesc and exposes it publicly for
 * binding.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class IdTypeViewHolder extends RecyclerView.ViewHolder {
    public TextView idTypeDesc;

    public IdTypeViewHolder(View itemView) {
        super(itemView);
        idTypeDesc = itemView.findViewById(R.id.idTypeDesc);
    }
}
