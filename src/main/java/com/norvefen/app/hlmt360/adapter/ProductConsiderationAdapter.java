/*
 * Lists product considerations with a fixed umbrella icon, a title and a summary, and opens
 * ProductConsiderationDetailActivity for the tapped item. The whole item is passed under the extra
 * "product_consideration" after a cast to Parcelable, so ProductConsideration has to implement
 * Parcelable or the cast throws at tap time.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.ProductConsiderationDetailActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.ProductViewHolder;
import com.norvefen.app.hlmt360.model.ProductConsideration;

import java.util.ArrayList;

public class ProductConsiderationAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    private Context context;
    private ArrayList<ProductConsideration> productItems;

    public ProductConsiderationAdapter(Context context, ArrayList<ProductConsideration> productItems) {
        this.context = context;
        this.productItems = productItems;
    }

    @Override
    public int getItemCount() {
        return productItems.size();
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        // Every row shows the same drawable; no image is read from the item.
        holder.icon.setImageResource(R.drawable.blue_umbrella_icon);
        holder.title.setText(productItems.get(position).getProductTitle());
        holder.description.setText(productItems.get(position).getProductSummary());
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_listing_item_layout,parent,false);
        final ProductViewHolder holder = new ProductViewHolder(view);
        // The listener is attached once per holder and reads getAdapterPosition at tap time, so it
        // follows whichever row the holder currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailScreen = new Intent(context, ProductConsiderationDetailActivity.class);
                detailScreen.putExtra("product_consideration",(Parcelable) productItems.get(holder.getAdapterPosition()));
                context.startActivity(detailScreen);
            }
        });
        return holder;
    }
}
