/*
 * Lists uploaded policy documents as thumbnails labelled by position and lets the user remove or
 * enlarge each one. Removing calls one of two ApiRequests delete methods, chosen by the mode given
 * at construction. It then drops the entry from the shared list and reports the new count through
 * DocumentCountListener. Thumbnails are loaded by ImageLoader from a URL passed through
 * resolveUrl, and taps on either the image or the whole row open ZoomableImageViewActivity.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvefen.app.hlmt360.Activity.ZoomableImageViewActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.FileViewHolder;
import com.norvefen.app.hlmt360.model.PolicyFileUpload;

import java.util.ArrayList;

public class DocUploadAdapter extends RecyclerView.Adapter<FileViewHolder> {

    private ArrayList<PolicyFileUpload> files;
    private Context context;
    private DocumentCountListener listener;
    /**
     * Selects which delete request and which upload ID field the remove button uses; only the
     * value 3 is tested.
     */
    private int mode;

    public DocUploadAdapter(Context context, ArrayList<PolicyFileUpload> files, int mode, DocumentCountListener listener) {
        this.files = files;
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        ImageLoader.getInstance().displayImage(resolveUrl(files.get(position).getFileLocation()), holder.fileImage);
        // Labels are 1-based by position, so the first row reads "File 1"; after a removal the
        // rows below are relabelled only when they are next bound.
        holder.fileName.setText("File " + (position + 1));
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.doc_upload_item_layout, parent, false);

        final FileViewHolder holder = new FileViewHolder(view);
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 deletes by the MC upload ID, and any other mode deletes by the WOCC
                // upload ID.
                if (mode == 3) {
                    ApiRequests.deleteUploadedFile(context, AppSingleton.getInstance().getAuthorizationHeader(), files.get(holder.getAdapterPosition()).getTransMCFileUploadID());
                } else {
                    ApiRequests.deleteFile(context, AppSingleton.getInstance().getAuthorizationHeader(), files.get(holder.getAdapterPosition()).getTransWOCCFileUploadID());
                }
                // No result of the delete call is checked before the entry is removed from the
                // local list.
                files.remove(holder.getAdapterPosition());
                notifyItemRemoved(holder.getAdapterPosition());

                // The listener receives the size after removal, for example 2 when one of three
                // files is removed.
                if (listener != null)
                    listener.onCountChanged(files.size());

            }
        });
        holder.fileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZoomableImageViewActivity.class);
                // The zoom screen receives the stored location as is, without the "~" expansion
                // applied to the thumbnail URL.
                intent.putExtra("image_url", files.get(holder.getAdapterPosition()).getFileLocation());
                context.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ZoomableImageViewActivity.class);
                intent.putExtra("image_url", files.get(holder.getAdapterPosition()).getFileLocation());
                context.startActivity(intent);
            }
        });
        return holder;
    }

    public interface DocumentCountListener {
        void onCountChanged(int count);
    }

    // A leading "~" marks a path relative to the server base URL
    private String resolveUrl(String url) {
        // Null and empty locations pass through unchanged, which also keeps substring(0, 1) from
        // failing on an empty string.
        if (url == null || url.isEmpty()) {
            return url;
        }
        StringBuilder urlB = new StringBuilder(url);
        // Example: "~/files/a.jpg" becomes ApiRequests.secondaryUrl followed by "/files/a.jpg"; a
        // location without a leading "~" is returned unchanged.
        if (urlB.substring(0, 1).equals("~")) {
            urlB.replace(0, 1, "");
            return ApiRequests.secondaryUrl + urlB;
        }
        return urlB.toString();
    }
}
