/*
 * Caches the texts of a location entry (name, address, telephone, fax, working hours) and the
 * LinearLayout holding them, each found once by id.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class LocationViewHolder extends RecyclerView.ViewHolder {
    public TextView locationName;
    public TextView address;
    public TextView tel;
    public TextView fax;
    public TextView workingHours;
    public LinearLayout placeholder;

    public LocationViewHolder(View itemView) {
        super(itemView);

        locationName = itemView.findViewById(R.id.locationName);
        address = itemView.findViewById(R.id.address);
        tel = itemView.findViewById(R.id.tel);
        fax = itemView.findViewById(R.id.fax);
        // The id read is R.id.workinghHours exactly as written; a layout without that exact id
        // leaves workingHours null.
        workingHours = itemView.findViewById(R.id.workinghHours);
        placeholder = itemView.findViewById(R.id.placeholder);

    }
}
