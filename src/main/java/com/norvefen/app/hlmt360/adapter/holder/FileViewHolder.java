/*
 * Caches a file row's rounded thumbnail, name text and remove button, found once by id and exposed
 * publicly for binding.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class FileViewHolder extends RecyclerView.ViewHolder {
    public RoundedImageView fileImage;
    public TextView fileName;
    /**
     * removeButton gets no listener here; any click handling must be attached when the row is
     * bound.
     */
    public ImageButton removeButton;

    public FileViewHolder(View itemView) {
        super(itemView);
        fileImage = itemView.findViewById(R.id.imageFile);
        fileName = itemView.findViewById(R.id.fileNameTxt);
        removeButton = itemView.findViewById(R.id.removeBtn);
    }
}
