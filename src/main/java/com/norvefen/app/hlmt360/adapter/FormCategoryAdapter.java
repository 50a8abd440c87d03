/*
 * Lays out form categories as columns. Each column has a title and a nested list of that
 * category's forms, or shows the holder's noLabel view when there are none. The constructor splits
 * the given width into equal column widths, and every ChildListViewHolder receives that width when
 * it is created. Each bind builds a fresh FormItemAdapter for the category's forms and attaches it
 * to the holder's child list.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.ChildListViewHolder;
import com.norvefen.app.hlmt360.model.FormCategory;

import java.util.ArrayList;

public class FormCategoryAdapter extends RecyclerView.Adapter<ChildListViewHolder> {

    private Context context;
    private ArrayList<FormCategory> categories;
    private FormItemAdapter formItemAdapter;
    private int itemWidth = 0;

    public FormCategoryAdapter(Context context, ArrayList<FormCategory> categories, int width) {
        this.context = context;
        this.categories = categories;
        // at most three columns share the available width
        if (categories.size() > 3) {
            // Integer division drops any remainder. For example, a width of 1000 with 5 categories
            // gives 333 per column.
            itemWidth = width / 3;
        } else if (categories.size() > 0) {
            // For example, a width of 900 with 2 categories gives 450 each. With no categories,
            // itemWidth stays 0 and no division by zero happens.
            itemWidth = width / categories.size();
        }
    }

    @Override
    public void onBindViewHolder(ChildListViewHolder holder, int position) {
        holder.childTitle.setText(categories.get(position).getFormCategoryName());
        if (categories.get(position).getFormResultArray() != null) {
            if (categories.get(position).getFormResultArray().size() > 0) {
                holder.noLabel.setVisibility(View.GONE);
                // A new adapter is created on every bind, so a recycled holder never keeps the
                // previous category's forms. The field only holds the most recently built adapter.
                formItemAdapter = new FormItemAdapter(context,categories.get(position).getFormResultArray());
                holder.childRecycler.setAdapter(formItemAdapter);
            } else {
                holder.noLabel.setVisibility(View.VISIBLE);
                // Clearing the adapter stops a recycled holder from showing the forms of the
                // category it was bound to before.
                holder.childRecycler.setAdapter(null);
            }
        } else {
            holder.noLabel.setVisibility(View.VISIBLE);
            holder.childRecycler.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public ChildListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_tablet_item_layout,parent,false);
        final ChildListViewHolder viewHolder = new ChildListViewHolder(context,view,itemWidth);
        // This listener does nothing; taps on individual forms are handled inside FormItemAdapter.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return viewHolder;
    }


}
