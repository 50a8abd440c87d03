/*
 * Caches a rider row's button, checker ImageButton and checker layout, found once by id for
 * binding.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class RiderViewHolder extends RecyclerView.ViewHolder {
    public Button riderButton;
    public ImageButton checkerButton;
    public RelativeLayout checkerLayout;

    public RiderViewHolder(View itemView) {
        super(itemView);

        // riderButton is a Button read from R.id.riderTxt, so that id must name a Button in the
        // layout, or the assignment throws ClassCastException.
        riderButton = itemView.findViewById(R.id.riderTxt);
        checkerButton = itemView.findViewById(R.id.checkerBtn);
        checkerLayout = itemView.findViewById(R.id.checkerPlaceholder);
    }
}
