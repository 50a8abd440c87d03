/*
 * Shows a list of DownloadItem entries as icon-and-title rows and sends each tap one of two ways
 * by item type. Viewable items open RegistrationActivity on a full URL, and downloadable items are
 * handed to a DownloadListener. Each full URL is ApiRequests.secondaryUrl followed by the item's
 * own relative URL. The click handler is attached once per holder in onCreateViewHolder and looks
 * up the item by the holder's current adapter position at tap time, so it follows whatever row the
 * holder is bound to.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.ProductDetailViewHolder;
import com.norvefen.app.hlmt360.model.DownloadItem;

import java.util.ArrayList;

public class ConsiderationDetailAdapter extends RecyclerView.Adapter<ProductDetailViewHolder> {

    /**
     * Read once when the class loads; every item URL in this adapter is appended to it.
     */
    private static final String baseUrl = ApiRequests.secondaryUrl;
    private ArrayList<DownloadItem> items;
    private Context context;
    private DownloadListener listener;
    private String title = null;
    private int spanCount = 0;

    public ConsiderationDetailAdapter(Context context, ArrayList<DownloadItem> items, String title, DownloadListener listener, int spanCount) {
        this.context = context;
        this.items = items;
        this.title = title;
        // Integer division: a span count of 7 becomes 2, and anything below 3 becomes 0 before it
        // reaches ProductDetailViewHolder.
        this.spanCount = (spanCount / 3);
        this.listener = listener;
    }

    /**
     * Leaves spanCount at 0, the same value a span count under 3 gives the other constructor.
     */
    public ConsiderationDetailAdapter(Context context, ArrayList<DownloadItem> items, String title, DownloadListener listener) {
        this.context = context;
        this.items = items;
        this.title = title;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ProductDetailViewHolder holder, int position) {
        // The item type picks the icon here and the tap action in onCreateViewHolder, so what the
        // icon shows matches what a tap does.
        if (items.get(position).isDownloadType()) {
            holder.productIcon.setImageResource(R.drawable.icon_download);
        } else {
            holder.productIcon.setImageResource(R.drawable.icon_view_detail);
        }

        holder.productTitle.setText(items.get(position).getTitle());
    }

    @Override
    public ProductDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.product_consideration_detail_item_layout, parent, false);

        final ProductDetailViewHolder holder = new ProductDetailViewHolder(spanCount, view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.get(holder.getAdapterPosition()).isDownloadType()) {
                    Intent intent = new Intent(context, RegistrationActivity.class);
                    intent.putExtra("url", baseUrl + items.get(holder.getAdapterPosition()).getUrl());
                    // The adapter-wide title is sent, not the tapped item's own title.
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                } else {
                    // A download with no URL shows a toast instead of reaching the listener; with
                    // no listener set, a tap on a download that has a URL does nothing.
                    if (items.get(holder.getAdapterPosition()).getUrl() != null) {
                        if (listener != null) {
                            listener.onDownload(items.get(holder.getAdapterPosition()).getTitle(), baseUrl + items.get(holder.getAdapterPosition()).getUrl());
                        }
                    } else {
                        Toast.makeText(context, "Link unavailable", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return holder;
    }

    public interface DownloadListener {
        void onDownload(String title, String url);
    }
}
