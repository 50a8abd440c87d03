/*
 * Shows products as an accordion in which each row is collapsed (view type 0) or expanded (view
 * type 1), driven by the parallel selected array. Tapping a collapsed row reports its first
 * DataSub to the listener, collapses every other row and expands the tapped one. Tapping the
 * header of an expanded row collapses it again. Expanded rows show the description and a nested
 * list of DataSubs through ProductExpandableAdapter, which gets the same listener.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.Product;
import com.norvefen.app.hlmt360.adapter.holder.ExpandableMenuViewHolder;
import com.norvefen.app.hlmt360.adapter.holder.ExpandablePlanViewHolder;

import java.util.ArrayList;

public class SolutionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Product> items;
    /**
     * One flag per product, in the same order as items, where true means expanded. The array is
     * sized once at construction, so items must not grow afterwards.
     */
    private boolean selected[];
    private SolutionSelectionListener listener;

    public interface SolutionSelectionListener{
        void onTitleSelected(String title);
        void onDataSubSelected(DataSub ds);
    }

    public SolutionListAdapter(Context context, ArrayList<Product> items, SolutionSelectionListener listener){
        this.context = context;
        this.items = items;
        this.selected = new boolean[items.size()];
        this.listener = listener;
        // The first row starts expanded, which requires at least one item.
        selected[0] = true;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows the flag, so notifyItemChanged on a toggled row makes it rebind
        // with the other layout and holder class.
        if(selected[position]){
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ExpandablePlanViewHolder){
            ExpandablePlanViewHolder pvh = (ExpandablePlanViewHolder) holder;
            pvh.planName.setText(items.get(position).getProductTitle());

            // The image address is ApiRequests.secondaryUrl followed by the product's image path.
            ImageLoader.getInstance().displayImage(ApiRequests.secondaryUrl+items.get(position).getImageUrl(), pvh.planIcon, AppUtils.getImageDisplayOptions());

        }else{
            ExpandableMenuViewHolder hh = (ExpandableMenuViewHolder) holder;
            hh.planName.setText(items.get(position).getProductTitle());
            hh.menuDescription.setText(items.get(position).getProductDescription());

            ImageLoader.getInstance().displayImage(ApiRequests.secondaryUrl+items.get(position).getImageUrl(), hh.planIcon, AppUtils.getImageDisplayOptions());
            if(items.get(position).getDataSubs().size() > 0) {
                // A new nested adapter and layout manager are created on every bind of an expanded
                // row that has DataSubs.
                ProductExpandableAdapter adapter = new ProductExpandableAdapter(context, items.get(position).getDataSubs(), listener);
                hh.subMenuList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                hh.subMenuList.setHasFixedSize(false);
                hh.subMenuList.setAdapter(adapter);
                hh.subMenuList.setVisibility(View.VISIBLE);
            }else{
                hh.subMenuList.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.solutions_listing_item_layout, parent, false);
            final ExpandablePlanViewHolder holder = new ExpandablePlanViewHolder(v);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The first DataSub is reported before the rows change; products without
                    // DataSubs only expand.
                    if(listener != null && items.get(holder.getAdapterPosition()).getDataSubs().size() > 0) {
                        listener.onDataSubSelected(items.get(holder.getAdapterPosition()).getDataSubs().get(0));
                    }

                    // Every expanded row is cleared and refreshed first, so after this tap at most
                    // one row is expanded. For example, with rows 0 and 2 expanded, tapping row 1
                    // collapses 0 and 2, then expands 1.
                    for(int i = 0; i < selected.length; i++){
                        if(selected[i]) {
                            selected[i] = false;
                            notifyItemChanged(i);
                        }
                    }
                    // The loop has just cleared this flag, so the toggle always sets it to true.
                    selected[holder.getAdapterPosition()] = !selected[holder.getAdapterPosition()];
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });

            return holder;
        }else{

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.solutions_menu_listing_item_layout, parent, false);
            final ExpandableMenuViewHolder holder = new ExpandableMenuViewHolder(context, v);
            holder.topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only expanded rows get this listener, so the toggle collapses the row. It
                    // does not call the selection listener.
                    selected[holder.getAdapterPosition()] = !selected[holder.getAdapterPosition()];
                    notifyItemChanged(holder.getAdapterPosition());
                }
            });

            return holder;
        }


    }
}
