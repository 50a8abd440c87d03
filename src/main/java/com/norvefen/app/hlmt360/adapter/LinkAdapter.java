/*
 * Shows document links with a title, a description and an icon decoded from base64 on a background
 * task, and opens each link in SIngleSignOnActivity on a tap. The constructor filters the list in
 * place, keeping only links flagged for the requested view: getMinViewMB when minViewOnly is true
 * and getFullViewMB otherwise. A tap passes the link's url and title, plus an "is_sso" flag that
 * is true only when getRequiredLoginYN equals "Y" in any case.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.SIngleSignOnActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.adapter.holder.ProductViewHolder;
import com.norvefen.app.hlmt360.model.DocumentLink;

import java.util.ArrayList;
import java.util.Iterator;

import async.loader.AsyncLoader;
import async.loader.BackgroundTask;
import async.loader.ResultCallback2;

public class LinkAdapter extends RecyclerView.Adapter<ProductViewHolder> {

    private Context context;
    private ArrayList<DocumentLink> linkItems;

    /**
     * Entries are removed from the list object passed in, so the caller's list shrinks as well.
     * For example, three links with only one full-view flag leave a single item when minViewOnly
     * is false.
     */
    public LinkAdapter(Context context, ArrayList<DocumentLink> linkItems, boolean minViewOnly) {
        this.context = context;
        this.linkItems = linkItems;

        // Removal goes through Iterator.remove because removing through the list during a for-each
        // loop throws ConcurrentModificationException.
        Iterator<DocumentLink> iterator = linkItems.iterator();
        while (iterator.hasNext()) {
            DocumentLink link = iterator.next();
            if (minViewOnly) {
                if (!link.getMinViewMB()) {
                    iterator.remove();
                }
            } else {
                if (!link.getFullViewMB()) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return linkItems.size();
    }

    @Override
    public void onBindViewHolder(final ProductViewHolder holder, int position) {
        holder.title.setText(linkItems.get(position).getLinkTitle());
        holder.description.setText(linkItems.get(position).getLinkDescription());
        // The icon is decoded only when base64 data is present. The icon view is cleared first, so
        // a missing icon or a null decode result leaves it empty.
        holder.icon.setImageDrawable(null);
        if (!TextUtils.isEmpty(linkItems.get(position).getLinkIconBase64())) {
            // AsyncLoader runs the decode off the calling thread, and the success callback sets
            // the resulting bitmap on the holder's icon.
            AsyncLoader.execute(context, new BackgroundTask<Bitmap>() {
                @Override
                public Bitmap doInBackground() {
                    // The item is looked up again by the holder's position when the task runs, not
                    // taken from the position passed to this bind.
                    Bitmap image = AppUtils.decodeBase64Bitmap(context, linkItems.get(holder.getAdapterPosition()).getLinkIconBase64());
                    return image;
                }
            }, new ResultCallback2<Bitmap>() {
                @Override
                public void onSuccess(Context context, Bitmap result) {
                    if (result != null) {
                        holder.icon.setImageBitmap(result);
                    }
                }
                @Override
                public void onError(Context context, Exception exception) {
                    // The error callback only reads the exception message and keeps nothing, so a
                    // failed decode leaves the cleared icon empty.
                    exception.getLocalizedMessage();
                }
            });
        }
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_listing_item_layout,parent,false);
        final ProductViewHolder holder = new ProductViewHolder(view);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isEmpty check guards against null before equalsIgnoreCase runs. Any value
                // other than "Y" or "y", including null or "", opens the link without sign-on.
                if (!TextUtils.isEmpty(linkItems.get(holder.getAdapterPosition()).getRequiredLoginYN()) && linkItems.get(holder.getAdapterPosition()).getRequiredLoginYN().equalsIgnoreCase("Y")) {
                    Intent ssoIntent = new Intent(context, SIngleSignOnActivity.class);
                    ssoIntent.putExtra("url",linkItems.get(holder.getAdapterPosition()).getLinkUrl());
                    ssoIntent.putExtra("title",linkItems.get(holder.getAdapterPosition()).getLinkTitle());
                    ssoIntent.putExtra("is_sso",true);
                    context.startActivity(ssoIntent);
                } else {
                    // This branch starts the same activity with the same url and title extras; the
                    // two branches differ only in is_sso.
                    Intent ssoIntent = new Intent(context, SIngleSignOnActivity.class);
                    ssoIntent.putExtra("url",linkItems.get(holder.getAdapterPosition()).getLinkUrl());
                    ssoIntent.putExtra("title",linkItems.get(holder.getAdapterPosition()).getLinkTitle());
                    ssoIntent.putExtra("is_sso",false);
                    context.startActivity(ssoIntent);
                }
            }
        });
        return holder;
    }
}
