/*
 * Caches a form row's title text and icon image, each found once by id and exposed publicly for
 * the owning adapter to bind.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;

public class FormViewHolder extends RecyclerView.ViewHolder {
    public TextView formTitle;
    public ImageView formIcon;

    public FormViewHolder(View itemView) {
        super(itemView);

        formTitle = itemView.findViewById(R.id.formTitle);
        formIcon = itemView.findViewById(R.id.formIcon);
    }
}
