/*
 * Fills a RecyclerView inside a CustomListDialog with one text row per choice, reports the tapped
 * choice through that dialog's listener, then dismisses the dialog. The host context picks the
 * mode. In DropMessageActivity and PolicyDetailActivity, rows come from the items list of the
 * second constructor. Everywhere else they come from the values array of the first constructor, so
 * the constructor used has to match the context. Binding and clicking repeat the same context and
 * item-type checks, so the two have to change together.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.DropMessageActivity;
import com.norvefen.app.hlmt360.Activity.PolicyDetailActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.CustomNameViewHolder;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.model.DocumentType;
import com.norvefen.app.hlmt360.model.DropdownItem;
import com.norvefen.app.hlmt360.model.PolicyDocumentMonthYear;
import com.norvefen.app.hlmt360.model.PolicyDocumentType;

import java.util.ArrayList;

public class ChoiceListAdapter extends RecyclerView.Adapter<CustomNameViewHolder> {

    /**
     * Only its runtime type is read, to choose between the items mode and the values mode.
     */
    private Context context;
    private String[] values;
    private DialogFragment fragment;

    /**
     * Holds mixed model objects whose real type is only known through instanceof checks at bind
     * and click time.
     */
    private ArrayList<Object> items;
    /**
     * Passed unchanged as the first argument of onItemSelected, so the listener can tell which
     * dropdown the choice belongs to; the values mode sends 0 instead.
     */
    private int groupIndex;

    public ChoiceListAdapter(Context context, DialogFragment fragment,String[] values) {
        this.context = context;
        this.fragment = fragment;
        this.values = values;
    }
    public ChoiceListAdapter(Context context, int groupIndex, DialogFragment fragment, ArrayList<Object> items){
        this.context=context;
        this.fragment=fragment;
        this.items=items;
        this.groupIndex=groupIndex;
    }

    @Override
    public int getItemCount() {
        // Both item-backed branches return the list size; any other context counts the values
        // array, so a three-string array gives three rows.
        if(context instanceof DropMessageActivity){
            return items.size();
        }
        else if(context instanceof PolicyDetailActivity){
            return items.size();
        }
        else{
            return values.length;
        }
    }

    @Override
    public void onBindViewHolder(final CustomNameViewHolder holder, int position) {
        if(context instanceof DropMessageActivity){
            holder.customName.setText(((DropdownItem) items.get(position)).getText());
        }
        else if(context instanceof PolicyDetailActivity){
            // An item of none of the three handled types gets no setText call, so a recycled row
            // keeps the text it last showed.
            if(items.get(position) instanceof PolicyDocumentType){
                holder.customName.setText(((PolicyDocumentType)items.get(position)).getDocumentTypeName());
            }
            else if(items.get(position) instanceof PolicyDocumentMonthYear){
                holder.customName.setText(((PolicyDocumentMonthYear)items.get(position)).getMonthYear());
            }
            else if(items.get(position) instanceof DocumentType){
                holder.customName.setText(((DocumentType)items.get(position)).getDocumentTypeName());
            }
        }
        else{
            holder.customName.setText(values[position]);
        }
    }

    @Override
    public CustomNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // attaches the row itself.
        final View v=LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_name_item_layout,parent,false);
        final CustomNameViewHolder customNameViewHolder=new CustomNameViewHolder(v);
        // The listener is set once per holder and reused across bindings, so it reads
        // getAdapterPosition() at click time rather than relying on a position captured when the
        // row was created.
        customNameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment must be a CustomListDialog. Each branch passes group index, label
                // and value, then calls dismiss(). For a DropdownItem, the value is
                // String.valueOf(getValue()). For the plain values list, the group is 0 and the
                // value is the position, so the third entry sends "2".
                if(context instanceof DropMessageActivity){
                    ((CustomListDialog)fragment).listener.onItemSelected(groupIndex,((DropdownItem)items.get(customNameViewHolder.getAdapterPosition())).getText(),String.valueOf(((DropdownItem)items.get(customNameViewHolder.getAdapterPosition())).getValue()));
                    fragment.dismiss();
                }
                else if(context instanceof PolicyDetailActivity){
                    // Document-type items send their name as the label and their code as the
                    // value, while month-year items send the same month-year text as both.
                    if(items.get(customNameViewHolder.getAdapterPosition()) instanceof PolicyDocumentType){
                        ((CustomListDialog)fragment).listener.onItemSelected(
                                groupIndex, ((PolicyDocumentType)items.get(customNameViewHolder.getAdapterPosition())).getDocumentTypeName(), ((PolicyDocumentType)items.get(customNameViewHolder.getAdapterPosition())).getDocumentTypeCode()
                        );
                    }
                    else if(items.get(customNameViewHolder.getAdapterPosition()) instanceof PolicyDocumentMonthYear){
                        ((CustomListDialog)fragment).listener.onItemSelected(
                                groupIndex,((PolicyDocumentMonthYear)items.get(customNameViewHolder.getAdapterPosition())).getMonthYear(),((PolicyDocumentMonthYear)items.get(customNameViewHolder.getAdapterPosition())).getMonthYear()
                        );
                    }
                    else if(items.get(customNameViewHolder.getAdapterPosition()) instanceof DocumentType){
                        ((CustomListDialog)fragment).listener.onItemSelected(
                                groupIndex, ((DocumentType)items.get(customNameViewHolder.getAdapterPosition())).getDocumentTypeName(), ((DocumentType)items.get(customNameViewHolder.getAdapterPosition())).getDocumentTypeCode()
                        );
                    }
                    // Reached even when the item matched none of the three types, in which case
                    // the dialog closes without reporting a selection.
                    fragment.dismiss();
                }
                else {
                    ((CustomListDialog)fragment).listener.onItemSelected(0,values[customNameViewHolder.getAdapterPosition()],String.valueOf(customNameViewHolder.getAdapterPosition()));
                    fragment.dismiss();
                }
            }
        });
        return customNameViewHolder;
    }
}
