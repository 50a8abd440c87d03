/*
 * Caches a product row's icon, title and description, each found once by id and exposed publicly
 * for the owning adapter to bind.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class ProductViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public TextView description;

    public ProductViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.productIcon);
        title = itemView.findViewById(R.id.productTitle);
        description = itemView.findViewById(R.id.productDesc);
    }
}
