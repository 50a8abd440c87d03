/*
 * Lists downloadable forms by name and, on a tap, asks the hosting activity to download the form's
 * file. A row shows its icon only when the form has a file url, and only those rows react to taps.
 * The file url is the item's relative path prefixed with ApiRequests.secondaryUrl. It is passed
 * with the form name to startFileDownload on HomeLandingActivity, HomeTabletLandingActivity or
 * SearchActivity, or to downloadFile on SearchLocationActivity. On HomeLandingActivity the
 * constructor appends a null placeholder to the list; it gets view type 0 and the empty layout.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.SearchActivity;
import com.norvefen.app.hlmt360.Activity.SearchLocationActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.EmptyViewHolder;
import com.norvefen.app.hlmt360.adapter.holder.FormViewHolder;
import com.norvefen.app.hlmt360.model.FormItem;

import java.util.ArrayList;

public class FormItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<FormItem> formItems;
    private static final String baseUrl = ApiRequests.secondaryUrl;

    public FormItemAdapter(Context context, ArrayList<FormItem> formItems) {
        this.context = context;
        this.formItems = formItems;
        // a null entry is shown as an empty trailing row
        if (context instanceof HomeLandingActivity) {
            // The null goes into the list object passed in, so getItemCount includes it; for
            // example, 4 forms show as 5 rows.
            formItems.add(null);
        }
    }

    @Override
    public int getItemCount() {
        return formItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the placeholder and type 1 a real form, and onCreateViewHolder inflates the
        // layout that matches each value.
        if (formItems.get(position) == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are skipped, so a null item is never read here.
        if (holder instanceof FormViewHolder) {
            final FormViewHolder formHolder = (FormViewHolder) holder;
            formHolder.formTitle.setText(formItems.get(position).getFormName());
            // Visibility is set in both branches because a recycled holder may still show the icon
            // from an earlier row.
            if (formItems.get(position).getFormFileUrl() != null) {
                formHolder.formIcon.setVisibility(View.VISIBLE);
            } else {
                formHolder.formIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item_layout,parent,false);
            viewHolder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_item_layout, parent, false);
            viewHolder = new FormViewHolder(view);
            // This final reference lets the listener look up the holder's position at tap time.
            final RecyclerView.ViewHolder holder = viewHolder;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without a file url do nothing on a tap, which matches their hidden
                    // icon.
                    if (formItems.get(holder.getAdapterPosition()).getFormFileUrl() != null) {
                        // The host checks are separate ifs. A context that is none of the four
                        // activities makes the tap do nothing.
                        if (context instanceof HomeLandingActivity) {
                            ((HomeLandingActivity) context).startFileDownload(formItems.get(holder.getAdapterPosition()).getFormName(),baseUrl+formItems.get(holder.getAdapterPosition()).getFormFileUrl());
                        }
                        if (context instanceof HomeTabletLandingActivity) {
                            ((HomeTabletLandingActivity) context).startFileDownload(formItems.get(holder.getAdapterPosition()).getFormName(),baseUrl+formItems.get(holder.getAdapterPosition()).getFormFileUrl());
                        }
                        if (context instanceof SearchActivity) {
                            ((SearchActivity) context).startFileDownload(formItems.get(holder.getAdapterPosition()).getFormName(),baseUrl+formItems.get(holder.getAdapterPosition()).getFormFileUrl());
                        }
                        if (context instanceof SearchLocationActivity) {
                            ((SearchLocationActivity) context).downloadFile(formItems.get(holder.getAdapterPosition()).getFormName(),baseUrl+formItems.get(holder.getAdapterPosition()).getFormFileUrl());
                        }
                    }
                }
            });
        }
        return viewHolder;
    }
}
