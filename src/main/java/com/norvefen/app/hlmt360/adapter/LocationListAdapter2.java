/*
 * Lists Branch and HospitalInfo entries and forwards the chosen entry to whichever screen hosts
 * the list. The host is found by testing the Context against three activity types. For each type,
 * the adapter either calls the activity directly or scans its fragment manager for the first
 * fragment of a given class and hands it the item. The same routing runs on construction and in
 * setItems, using the first item and only when portrait_only is false, and on every row tap, using
 * the tapped row. On HomeTabletLandingActivity, selectedPosition marks the row that
 * onBindViewHolder paints gray.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;
import com.norvefen.app.hlmt360.fragments.LocationDetailFragment;
import com.norvefen.app.hlmt360.model.Branch;
import com.norvefen.app.hlmt360.model.HospitalInfo;
import com.norvefen.app.hlmt360.adapter.holder.LocationViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter2 extends RecyclerView.Adapter<LocationViewHolder> {

    /**
     * Mixes Branch and HospitalInfo objects. A row of any other type gets no text set, so it keeps
     * whatever its recycled view last showed.
     */
    private ArrayList<Object> items = new ArrayList<>();
    private Context context;
    /**
     * Index of the highlighted row. It is read only when the context is a
     * HomeTabletLandingActivity, starts at the first row and is reset to 0 by setItems.
     */
    private int selectedPosition = 0;

    /**
     * Keeps the caller's list itself. When the list is non-empty and portrait_only is false, the
     * first item is pushed to the host so the detail area is filled before any tap.
     */
    public LocationListAdapter2(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;

        if(items.size() > 0) {
            // The whole first-item routing is skipped on portrait_only devices, so there nothing
            // is shown until a row is tapped.
            if (!context.getResources().getBoolean(R.bool.portrait_only)) {
                if(context instanceof LocateUsActivity) {
                    if (context.getResources().getBoolean(R.bool.portrait_only)) {
                        ((LocateUsActivity) context).showLocationDetail(items.get(0));
                    } else {
                        // The first attached LocationDetailFragment receives the item. If no such
                        // fragment is attached, or getFragments returns null, nothing happens.
                        List<Fragment> allFragments = ((LocateUsActivity) context).getSupportFragmentManager().getFragments();
                        if(allFragments != null) {
                            for (Fragment f : allFragments) {
                                if (f instanceof LocationDetailFragment) {
                                    (((LocationDetailFragment) f)).showLocation(items.get(0));
                                    break;
                                }
                            }
                        }
                    }
                }else if(context instanceof HomeLandingActivity){
                    // HomeLandingActivity hands the item to
                    // HospitalListFragment.showLocationAction, while the tablet activity below
                    // uses showDetailPage on the same fragment class.
                    List<Fragment> allFragments = ((HomeLandingActivity) context).getSupportFragmentManager().getFragments();
                    if(allFragments != null) {
                        for (Fragment f : allFragments) {
                            if (f instanceof HospitalListFragment) {
                                (((HospitalListFragment) f)).showLocationAction(items.get(0));
                                break;
                            }
                        }
                    }

                }else if(context instanceof HomeTabletLandingActivity){
                    List<Fragment> allFragments = ((HomeTabletLandingActivity) context).getSupportFragmentManager().getFragments();
                    if(allFragments != null) {
                        for (Fragment f : allFragments) {
                            if (f instanceof HospitalListFragment) {
                                (((HospitalListFragment) f)).showDetailPage(items.get(0));
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Returns the live list rather than a copy, so any change made through it must be followed by
     * a notify call on this adapter.
     */
    public ArrayList<Object> getItems(){
        return this.items;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_listng_tem_layout, parent, false);
        final LocationViewHolder holder = new LocationViewHolder(v);

        // One listener is attached per holder. It reads the position at click time rather than
        // bind time, so the right item is used after rows move.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the row is being removed or the data changed before a layout
                // pass; using it as an index would throw.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                if (context instanceof LocateUsActivity) {
                    // On portrait_only devices LocateUsActivity opens the detail itself; otherwise
                    // the LocationDetailFragment already on screen is updated in place.
                    if (context.getResources().getBoolean(R.bool.portrait_only)) {
                        ((LocateUsActivity) context).showLocationDetail(items.get(holder.getAdapterPosition()));
                    } else {
                        List<Fragment> allFragments = ((LocateUsActivity) context).getSupportFragmentManager().getFragments();
                        if (allFragments != null) {
                            for (Fragment f : allFragments) {
                                if (f instanceof LocationDetailFragment) {
                                    (((LocationDetailFragment) f)).showLocation(items.get(holder.getAdapterPosition()));
                                    break;
                                }
                            }
                        }
                    }
                }else if(context instanceof HomeLandingActivity){
                    List<Fragment> allFragments = ((HomeLandingActivity) context).getSupportFragmentManager().getFragments();
                    if(allFragments != null) {
                        for (Fragment f : allFragments) {
                            if (f instanceof HospitalListFragment) {
                                (((HospitalListFragment) f)).showLocationAction(items.get(holder.getAdapterPosition()));
                                break;
                            }
                        }
                    }

                }else if(context instanceof HomeTabletLandingActivity){
                    List<Fragment> allFragments = ((HomeTabletLandingActivity) context).getSupportFragmentManager().getFragments();
                    if(allFragments != null) {
                        for (Fragment f : allFragments) {
                            if (f instanceof HospitalListFragment) {
                                // The new selection is stored before notifyDataSetChanged, so the
                                // rebind moves the gray highlight from the old row to the tapped
                                // one. The other hosts never change selectedPosition.
                                selectedPosition = holder.getAdapterPosition();
                                (((HospitalListFragment) f)).showDetailPage(items.get(holder.getAdapterPosition()));
                                notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                }
            }
        });


        return holder;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {

        // Both branches set the background because holders are recycled; otherwise a reused row
        // could keep another position's highlight.
        if(context instanceof HomeTabletLandingActivity) {
            if(selectedPosition == position){
                holder.placeholder.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_bg));
            }else{
                holder.placeholder.setBackgroundColor(Color.TRANSPARENT);
            }
        }

        if(items.get(position) instanceof Branch){
            Branch b = (Branch) items.get(position);
            holder.locationName.setText(b.getName());
            // Example: address1 "1 main st", address2 null, address3 "", postcode "50450" and
            // state "ab" give "1 MAIN ST   \n50450, AB". Empty parts still leave their separating
            // spaces, and the postcode starts a second line.
            holder.address.setText(formatAddressLine(false,b.getAddress1()) + " " + formatAddressLine(false, b.getAddress2()) +
                    " " + formatAddressLine(false, b.getAddress3()) +" "+ formatAddressLine(true, b.getPostcode()) + ", "+formatAddressLine(false, b.getState()));
            // The label is drawn black and the number red; a null number is concatenated as the
            // text "null".
            holder.tel.setText(Html.fromHtml("<font color=\"#000000\">Tel :</font> <font color=\"#FF0000\">"+ b.getTel()+"</font>"));
            holder.fax.setText(Html.fromHtml("<font color=\"#000000\">Fax :</font> <font color=\"#FF0000\">"+ b.getFax()+"</font>"));
            // Fax and hours are made visible again because this holder may have been used last by
            // a HospitalInfo row, which hides them.
            holder.fax.setVisibility(View.VISIBLE);
            holder.workingHours.setVisibility(View.VISIBLE);

            // A null value shows a dash; an empty string shows the label with nothing after it.
            if(b.getBusinessHours()!= null) {
                holder.workingHours.setText("Working Hours : " + b.getBusinessHours());
            }else{
                holder.workingHours.setText("Working Hours : -");
            }

        }else if(items.get(position) instanceof HospitalInfo){
            HospitalInfo hi = (HospitalInfo) items.get(position);
            holder.locationName.setText(hi.getName());
            holder.address.setText(formatAddressLine(false, hi.getAddress1()) +" "+formatAddressLine(false, hi.getAddress2()) +
                    " " + formatAddressLine(false, hi.getAddress3()) + " "+formatAddressLine(true, hi.getPostcode())  + ", "+formatAddressLine(false, hi.getState()));
            // Hospital rows draw both the label and the number in red, and they hide fax and
            // working hours, which Branch rows turn back on.
            holder.tel.setText(Html.fromHtml("<font color=\"#FF0000\">TEL :</font> <font color=\"#FF0000\">"+ hi.getTel()+"</font>"));
            if(holder.fax.getVisibility() == View.VISIBLE){
                holder.fax.setVisibility(View.GONE);
            }

            if(holder.workingHours.getVisibility() == View.VISIBLE){
                holder.workingHours.setVisibility(View.GONE);
            }

        }


    }

    /**
     * Resets the highlight to the first row and, like the constructor, passes the new first item
     * on when portrait_only is false. A previous list other than the new one is cleared before it
     * is replaced.
     */
    public void setItems(ArrayList<Object> items){
        // The old list is cleared only when a different object is passed, so handing back the
        // current list, for example one from getItems, does not empty it. Clearing also empties
        // the caller's old list object.
        if (this.items != items) {
            this.items.clear();
        }
        this.items = items;
        selectedPosition = 0;
        // The rows are refreshed before the first item is routed, so the host gets the new first
        // item after the adapter already reports the new count.
        notifyDataSetChanged();

        if(items.size() > 0) {
            if (!context.getResources().getBoolean(R.bool.portrait_only)) {
                if(context instanceof LocateUsActivity) {
                    if (context.getResources().getBoolean(R.bool.portrait_only)) {
                        ((LocateUsActivity) context).showLocationDetail(items.get(0));
                    } else {
                        List<Fragment> allFragments = ((LocateUsActivity) context).getSupportFragmentManager().getFragments();
                        if (allFragments != null) {
                            for (Fragment f : allFragments) {
                                if (f instanceof LocationDetailFragment) {
                                    (((LocationDetailFragment) f)).showLocation(items.get(0));
                                    break;
                                }
                            }
                        }
                    }
                }else if(context instanceof HomeLandingActivity){
                    List<Fragment> allFragments = ((HomeLandingActivity) context).getSupportFragmentManager().getFragments();
                    if(allFragments != null) {
                        for (Fragment f : allFragments) {
                            if (f instanceof HospitalListFragment) {
                                (((HospitalListFragment) f)).showLocationAction(items.get(0));
                                break;
                            }
                        }
                    }

                }else if(context instanceof HomeTabletLandingActivity){
                    List<Fragment> allFragments = ((HomeTabletLandingActivity) context).getSupportFragmentManager().getFragments();
                    if(allFragments != null) {
                        for (Fragment f : allFragments) {
                            if (f instanceof HospitalListFragment) {
                                (((HospitalListFragment) f)).showDetailPage(items.get(0));
                                break;
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the value in upper case, or "" for null or empty input. With shouldLineBreak a
     * newline is put in front: (true, "50450") gives "\n50450" and (true, null) gives "".
     */
    private String formatAddressLine(boolean shouldLineBreak, String msg){
        if(msg != null && msg.length() > 0){

            if(shouldLineBreak){

                return "\n"+msg.toUpperCase();

            }else{
                return msg.toUpperCase();
            }
        }else{
            return "";
        }
    }

}
