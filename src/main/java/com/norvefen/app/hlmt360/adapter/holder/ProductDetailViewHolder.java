/*
 * Caches a product detail's square icon and title, and can override the item width.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.SquareImageView;

public class ProductDetailViewHolder extends RecyclerView.ViewHolder {
    public SquareImageView productIcon;
    public TextView productTitle;

    public ProductDetailViewHolder(int width, View itemView) {
        super(itemView);
        productIcon = itemView.findViewById(R.id.productDetailIcon);
        productTitle = itemView.findViewById(R.id.productDetailTitle);

        // Only a positive width is applied: 0, -1 (MATCH_PARENT) and -2 (WRAP_CONTENT) keep the
        // width from the layout.
        if(width > 0) {
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = width;

            itemView.setLayoutParams(params);
        }
    }
}
