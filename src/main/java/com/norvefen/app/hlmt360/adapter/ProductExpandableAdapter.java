/*
 * Shows products as a two-level expandable list of DataSub groups holding ProductNode children and
 * turns taps into listener callbacks or new activities. selectedGroup and selectedChild mark the
 * highlighted row. Click handlers move them and rebind the old and new rows, and the bind methods
 * paint the highlighted row white and every other row transparent. With a listener, a selection is
 * reported either as a URL (ApiRequests.secondaryUrl plus the node's view-detail path) or as the
 * DataSub itself. Without a listener, the same data starts RegistrationActivity or
 * ProductConsiderationDetailActivity.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvefen.app.hlmt360.Activity.ProductConsiderationDetailActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.expandable.ExpandableBaseAdapter;
import com.norvefen.app.hlmt360.adapter.holder.ArrowSubTitleViewHolder;
import com.norvefen.app.hlmt360.adapter.holder.SubTitle2ViewHolder;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.ProductNode;

import java.util.ArrayList;
import java.util.List;

public class ProductExpandableAdapter extends ExpandableBaseAdapter<DataSub, ProductNode,ArrowSubTitleViewHolder,SubTitle2ViewHolder> {

    private List<DataSub> items;
    private Context context;
    /**
     * May be null, and a null listener switches every click from callbacks to launching
     * activities.
     */
    private SolutionListAdapter.SolutionSelectionListener listener;

    private LayoutInflater inflater;

    /**
     * Starts at 0, so before any tap the first group, and its first child, are treated as
     * selected.
     */
    private int selectedGroup=0;
    /**
     * Holds a child index within the selected group and is reset to 0 only when a group is
     * expanded, not when one is collapsed.
     */
    private int selectedChild=0;

    public ProductExpandableAdapter(Context context, ArrayList<DataSub> items,SolutionListAdapter.SolutionSelectionListener listener) {
        super(items);
        this.items = items;
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public SubTitle2ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.data_sub2_item_layout, parent , false);
        final SubTitle2ViewHolder holder=new SubTitle2ViewHolder(v);
        holder.subTitle2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null) {
                    // The old position is rebound first to clear its white background, then the
                    // new one to paint it; moving from child 0 to child 2 rebinds 0 and then 2.
                    if(selectedChild!=holder.getChildAdapterPosition()){
                        notifyChildChanged(holder.getParentGroupPosition(),selectedChild);
                        selectedChild=holder.getChildAdapterPosition();
                        notifyChildChanged(holder.getParentGroupPosition(),selectedChild);
                    }
                    // The listener is called on every tap, including a repeat tap on the child
                    // that is already highlighted.
                    listener.onTitleSelected(ApiRequests.secondaryUrl+items.get(holder.getParentGroupPosition()).getDataSub2s().get(holder.getChildAdapterPosition()).getViewDetail());

                }else {
                    // Without a listener no highlight moves; the tapped child's URL goes to
                    // RegistrationActivity under the "url" extra.
                    Intent intent = new Intent(context, RegistrationActivity.class);
                    intent.putExtra("url", ApiRequests.secondaryUrl+items.get(holder.getParentGroupPosition()).getDataSub2s().get(holder.getChildAdapterPosition()).getViewDetail());
                    context.startActivity(intent);
                }
            }
        });
        return holder;
    }

    @Override
    public ArrowSubTitleViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.data_sub_2_item_layout, parent , false);
        final ArrowSubTitleViewHolder holder=new ArrowSubTitleViewHolder(v);
        holder.subTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A group with children acts as an expand toggle and reports its first child's
                // URL, while a childless group acts as a leaf and reports the DataSub itself.
                if(items.get(holder.getGroupAdapterPosition()).getDataSub2s().size()>0){
                    if(holder.isExpanded()) {
                        // After collapsing, this group stays selected, and onBindGroupViewHolder
                        // paints it white because it is no longer expanded.
                        ProductExpandableAdapter.this.collapseGroup(holder.getGroupAdapterPosition());
                        notifyGroupChanged(selectedGroup);
                        selectedGroup=holder.getGroupAdapterPosition();
                        notifyGroupChanged(selectedGroup);

                        if(listener!=null){
                            listener.onTitleSelected(ApiRequests.secondaryUrl+items.get(holder.getGroupAdapterPosition()).getDataSub2s().get(0).getViewDetail());
                        }
                    }
                    else{
                        // Only one group stays expanded at a time
                        for(int i=0;i<getGroupList().size();i++){
                            if(i!=holder.getGroupAdapterPosition()){
                                ProductExpandableAdapter.this.collapseGroup(i);
                            }
                        }
                        expandGroup(holder.getGroupAdapterPosition());
                        // selectedChild goes back to 0 to match the first-child URL sent to the
                        // listener, and the notifyChildChanged call below repaints that child as
                        // highlighted.
                        notifyGroupChanged(selectedGroup);
                        selectedGroup=holder.getGroupAdapterPosition();
                        selectedChild=0;

                        if(listener!=null){
                            listener.onTitleSelected(ApiRequests.secondaryUrl+items.get(holder.getGroupAdapterPosition()).getDataSub2s().get(0).getViewDetail());
                        }
                        notifyChildChanged(holder.getGroupAdapterPosition(),0);
                    }
                }
                else{
                    if(selectedGroup!=holder.getGroupAdapterPosition()){
                        notifyGroupChanged(selectedGroup);
                        selectedGroup=holder.getGroupAdapterPosition();
                        notifyGroupChanged(selectedGroup);
                    }

                    if(listener!=null){
                        listener.onDataSubSelected(items.get(holder.getGroupAdapterPosition()));
                    }
                    else{
                        Intent intent=new Intent(context, ProductConsiderationDetailActivity.class);
                        // The cast requires the DataSub to be Parcelable, otherwise a
                        // ClassCastException is thrown before the activity starts.
                        intent.putExtra("product_consideration",(Parcelable) items.get(holder.getGroupAdapterPosition()));
                        context.startActivity(intent);
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(ArrowSubTitleViewHolder holder, int groupPosition, DataSub dataSub) {
        // A selected group is white only while collapsed; once it is expanded the highlight passes
        // to its selected child instead.
        if(selectedGroup==groupPosition){
            if(holder.isExpanded()){
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
            else{
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
        }
        else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // Only groups with children show the arrow, matching the click handler, which only expands
        // such groups.
        if(dataSub.getDataSub2s().size()>0){
            holder.arrowRight.setVisibility(View.VISIBLE);
        }
        else{
            holder.arrowRight.setVisibility(View.GONE);
        }
        holder.subTitle.setText(dataSub.getProductTitle());
    }

    @Override
    public void onBindChildViewHolder(SubTitle2ViewHolder holder, int groupPosition, int childPosition, ProductNode child) {
        // A child is highlighted only when both its index and its group match, so the same child
        // index in another expanded group stays transparent.
        if(selectedChild==childPosition) {
            if(selectedGroup==groupPosition) {
                holder.itemView.setBackgroundColor(Color.WHITE);
            }
            else{
                holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }
        else{
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.subTitle2.setText(child.getProductTitle());
    }
}
