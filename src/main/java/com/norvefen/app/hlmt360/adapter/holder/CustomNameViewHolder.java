package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

/**
 * Holds the single name label, found once per row and reused on rebind.
 */
public class CustomNameViewHolder extends RecyclerView.ViewHolder {
    public TextView customName;

    public CustomNameViewHolder(View itemView) {
        super(itemView);
        customName = itemView.findViewById(R.id.customName);
    }
}
