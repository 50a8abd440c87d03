/*
 * Shows a mixed list of Branch, HospitalInfo and FormItem objects in one RecyclerView. Branches
 * and hospitals use view type 1 with a location row, and everything else uses view type 0 with a
 * form row. Binding a location row fills the name, an uppercase address and the telephone markup;
 * branches also show fax and working hours, which hospital rows hide. Clicking a location row, or
 * on non-portrait-only layouts binding row 0, hands the item to the hosting activity, or on the
 * home screen to its HospitalListFragment. Clicking a form row that has a file path starts a
 * download on the search screens. setItems swaps the list.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.Activity.SearchActivity;
import com.norvefen.app.hlmt360.Activity.SearchLocationActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.FormViewHolder;
import com.norvefen.app.hlmt360.adapter.holder.LocationViewHolder;
import com.norvefen.app.hlmt360.fragments.HospitalListFragment;
import com.norvefen.app.hlmt360.model.Branch;
import com.norvefen.app.hlmt360.model.FormItem;
import com.norvefen.app.hlmt360.model.HospitalInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Expected to hold only Branch, HospitalInfo or FormItem objects, since every other object
     * falls to the form row and is cast to FormItem there.
     */
    private ArrayList<Object> items;

    public LocationListAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for a list [Branch, FormItem, HospitalInfo] this returns 1, 0, 1, and
        // onCreateViewHolder picks the layout from that number.
        if (items.get(position) instanceof Branch || items.get(position) instanceof HospitalInfo) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The holder class decides this branch; it lines up with the item because both
        // getItemViewType and onCreateViewHolder pair type 1 with LocationViewHolder.
        if (holder instanceof LocationViewHolder) {
            if (items.get(position) instanceof Branch) {

                LocationViewHolder placeHolder = (LocationViewHolder) holder;
                Branch branch = (Branch) items.get(position);
                placeHolder.locationName.setText(branch.getName());
                // Address parts are joined with spaces, and the postcode, passed with newLine
                // true, starts a new line. Example: "1 Main Rd", empty, "Block A", "12345",
                // "North" gives "1 MAIN RD  BLOCK A \n12345, NORTH".
                String address = formatAddress(false, branch.getAddress1()) + " " +
                        formatAddress(false, branch.getAddress2()) + " " +
                        formatAddress(false, branch.getAddress3()) + " " +
                        formatAddress(true, branch.getPostcode()) + ", " +
                        formatAddress(false, branch.getState());
                placeHolder.address.setText(address);

                String tel = "<font color=\"#FF0000\">TEL :</font> <font color=\"#FF0000\">" + branch.getTel() + "</font>";
                // Html.fromHtml turns the font tags into styled text so the label and number show
                // in the color named in the markup.
                placeHolder.tel.setText(Html.fromHtml(tel));

                String fax = "<font color=\"#FF0000\">FAX :</font> <font color=\"#FF0000\">" + branch.getFax() + "</font>";
                placeHolder.fax.setText(Html.fromHtml(fax));
                // Fax and working hours are made visible again for branches, because a holder
                // recycled from a hospital row may have them set to GONE.
                placeHolder.fax.setVisibility(View.VISIBLE);
                placeHolder.workingHours.setVisibility(View.VISIBLE);

                // When business hours are null, a dash is shown after the same label.
                if (branch.getBusinessHours() != null) {
                    placeHolder.workingHours.setText("Working Hours : " + branch.getBusinessHours());
                } else {
                    placeHolder.workingHours.setText("Working Hours : -");
                }
            } else if (items.get(position) instanceof HospitalInfo) {
                LocationViewHolder placeHolder = (LocationViewHolder) holder;
                HospitalInfo hospitalInfo = (HospitalInfo) items.get(position);
                placeHolder.locationName.setText(hospitalInfo.getName());
                String address = formatAddress(false, hospitalInfo.getAddress1()) + " " +
                        formatAddress(false, hospitalInfo.getAddress2()) + " " +
                        formatAddress(false, hospitalInfo.getAddress3()) + " " +
                        formatAddress(true, hospitalInfo.getPostcode()) + ", " +
                        formatAddress(false, hospitalInfo.getState());
                placeHolder.address.setText(address);

                String tel = "<font color=\"#FF0000\">TEL :</font> <font color=\"#FF0000\">" + hospitalInfo.getTel() + "</font>";
                placeHolder.tel.setText(Html.fromHtml(tel));

                // Hospital rows hide fax and working hours, having no values for them on this row.
                if (placeHolder.fax.getVisibility() == View.VISIBLE) {
                    placeHolder.fax.setVisibility(View.GONE);
                }
                if (placeHolder.workingHours.getVisibility() == View.VISIBLE) {
                    placeHolder.workingHours.setVisibility(View.GONE);
                }
            }

            // On layouts that are not portrait-only, show the first item's detail right away
            if (!context.getResources().getBoolean(R.bool.portrait_only)
                    && items.size() > 0
                    && position == 0) {
                // The host activity type chooses which method shows item 0; a host matching none
                // of these is left alone. This runs on every bind of position 0, including rebinds
                // after scrolling back or after notifyDataSetChanged.
                if (context instanceof LocateUsActivity) {
                    ((LocateUsActivity) context).showLocationDetail(items.get(0));
                } else if (context instanceof SearchActivity) {
                    ((SearchActivity) context).showLocationDialog(items.get(0));
                } else if (context instanceof SearchLocationActivity) {
                    ((SearchLocationActivity) context).showDetail(items.get(0));
                } else if (context instanceof HomeLandingActivity) {
                    List<Fragment> fragmentList = ((HomeLandingActivity) context).
                            getSupportFragmentManager().getFragments();

                    // On the home screen, only the first HospitalListFragment among the attached
                    // fragments receives the item; the loop stops there.
                    if (fragmentList != null) {
                        for (Fragment fragment : fragmentList) {
                            if (fragment instanceof HospitalListFragment) {
                                ((HospitalListFragment) fragment).showLocationAction(
                                        items.get(0));
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Reached for every holder that is not a LocationViewHolder, which onCreateViewHolder
            // makes a FormViewHolder.
            FormItem formItem = (FormItem) items.get(position);
            FormViewHolder formHolder = (FormViewHolder) holder;
            formHolder.formTitle.setText(formItem.getFormName());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View locationView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_listng_tem_layout, parent, false);
            final RecyclerView.ViewHolder h = new LocationViewHolder(locationView);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // NO_POSITION is reported when the row was removed or the data changed before
                    // the next layout; returning early avoids indexing the list with -1.
                    if (h.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Same dispatch by host type as the automatic display on bind, but using the
                    // clicked item.
                    if (context instanceof LocateUsActivity) {
                        ((LocateUsActivity) context).showLocationDetail(items.get(h.getAdapterPosition()));
                    } else if (context instanceof SearchActivity) {
                        ((SearchActivity) context).showLocationDialog(items.get(h.getAdapterPosition()));
                    } else if (context instanceof SearchLocationActivity) {
                        ((SearchLocationActivity) context).showDetail(items.get(h.getAdapterPosition()));
                    } else if (context instanceof HomeLandingActivity) {
                        List<Fragment> fragmentList = ((HomeLandingActivity) context).
                                getSupportFragmentManager().getFragments();

                        if (fragmentList != null) {
                            for (Fragment fragment : fragmentList) {
                                if (fragment instanceof HospitalListFragment) {
                                    ((HospitalListFragment) fragment).showLocationAction(
                                            items.get(h.getAdapterPosition()));
                                    break;
                                }
                            }
                        }
                    }
                }
            });
            return h;
        } else {
            View formView = LayoutInflater.from(parent.getContext()).inflate(R.layout.form_item_layout, parent, false);
            final RecyclerView.ViewHolder h = new FormViewHolder(formView);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same early return as on location rows, for a click on a row whose position
                    // is no longer known.
                    if (h.getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    FormItem formItem = (FormItem) items.get(h.getAdapterPosition());
                    // Forms without a file path do nothing on click. The download address is
                    // ApiRequests.secondaryUrl followed by the path; only SearchActivity and
                    // SearchLocationActivity hosts start a download.
                    if (formItem.getFormFileUrl() != null) {
                        if (context instanceof SearchActivity) {
                            ((SearchActivity) context).startFileDownload(formItem.getFormName(),
                                    ApiRequests.secondaryUrl + formItem.getFormFileUrl());
                        }
                        if (context instanceof SearchLocationActivity) {
                            ((SearchLocationActivity) context).downloadFile(formItem.getFormName(),
                                    ApiRequests.secondaryUrl + formItem.getFormFileUrl());
                        }
                    }
                }
            });
            return h;
        }
    }

    /**
     * Returns the text in uppercase, prefixed with a newline when newLine is true, or an empty
     * string for null or empty input, so missing parts add no text.
     */
    private String formatAddress(boolean newLine, String address) {
        if (address != null && address.length() > 0) {
            if (newLine) {
                return "\n" + address.toUpperCase();
            } else {
                return address.toUpperCase();
            }
        } else {
            return "";
        }
    }

    /**
     * Returns the adapter's own list; passing that same list back to setItems skips the clearing
     * step.
     */
    public ArrayList<Object> getItems() {
        return items;
    }

    public void setItems(ArrayList<Object> items) {
        // An old list other than the new one is emptied in place. The same list returned by
        // getItems is kept as it is.
        if (this.items != items && this.items.size() > 0) {
            this.items.clear();
        }

        this.items = items;
        // Refreshes the whole list, since the new list may differ in length and item types.
        notifyDataSetChanged();
    }
}
