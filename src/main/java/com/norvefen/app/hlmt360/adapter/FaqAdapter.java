/*
 * Shows FAQ categories as rows and routes each tap by the item's type and by the hosting activity.
 * Items of type "faq", in any case, open their detail page. On HomeLandingActivity this starts a
 * RegistrationActivity with the full url and the title "FAQ". On other hosts the position is
 * stored as selected, the registered FaqClickListener gets the url, and the list is redrawn. Items
 * of any other type download their file through the host's startFileDownload, using the category
 * name and the full file url. Both urls are the item's relative path prefixed with
 * ApiRequests.secondaryUrl.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.HomeLandingActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Activity.Tablet.HomeTabletLandingActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.EmptyViewHolder;
import com.norvefen.app.hlmt360.adapter.holder.FaqViewHolder;
import com.norvefen.app.hlmt360.model.Faq;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Faq> faqItems;
    /**
     * The prefix is joined directly to each relative path with no separator, so the two parts must
     * already fit together.
     */
    private static final String baseUrl = ApiRequests.secondaryUrl;
    private FaqClickListener listener;
    /**
     * This is the row highlighted on HomeTabletLandingActivity. It starts at 0, so the first row
     * stays highlighted until another detail row is tapped.
     */
    private int selectedPosition = 0;

    public FaqAdapter(Context context, ArrayList<Faq> faqItems) {
        this.context = context;
        this.faqItems = faqItems;
        // a null entry is shown as an empty trailing row
        if (context instanceof HomeLandingActivity) {
            // The list is not copied, so the null goes into the caller's own list and getItemCount
            // includes it; for example, 4 FAQs show as 5 rows.
            faqItems.add(null);
        }
    }

    @Override
    public int getItemCount() {
        return faqItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the null placeholder row and type 1 a real FAQ, and onCreateViewHolder
        // inflates the layout that matches each value.
        if (faqItems.get(position) == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Placeholder rows get an EmptyViewHolder and are skipped here, so a null item is never
        // read.
        if (holder instanceof FaqViewHolder) {
            final FaqViewHolder faqHolder = (FaqViewHolder) holder;
            faqHolder.faqTitle.setText(faqItems.get(position).getfAQCategoryName());
            // The highlight only applies on the tablet landing screen; other hosts keep the
            // layout's own background.
            if (context instanceof HomeTabletLandingActivity) {
                if (selectedPosition == position) {
                    faqHolder.faqItemLayout.setBackgroundColor(ContextCompat.getColor(context,R.color.gray_bg));
                } else {
                    // The reset is needed because a recycled holder keeps
                    // the previous row's highlight.
                    faqHolder.faqItemLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_item_layout,parent,false);
            viewHolder = new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_item_layout, parent, false);
            viewHolder = new FaqViewHolder(view);
            // This final copy lets the anonymous listener read the holder's position at tap time
            // instead of the position at creation time.
            final RecyclerView.ViewHolder holder = viewHolder;
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof HomeLandingActivity) {
                        // Because of equalsIgnoreCase, "FAQ" and "Faq" also take the detail path;
                        // any other type value falls to the file branch.
                        if (faqItems.get(holder.getAdapterPosition()).getfAQType().equalsIgnoreCase("faq")) {
                            if (faqItems.get(holder.getAdapterPosition()).getfAQDetailUrl() != null) {
                                Intent faqIntent = new Intent(context,RegistrationActivity.class);
                                faqIntent.putExtra("url",baseUrl+faqItems.get(holder.getAdapterPosition()).getfAQDetailUrl());
                                faqIntent.putExtra("title","FAQ");
                                context.startActivity(faqIntent);
                            }
                        } else {
                            if (faqItems.get(holder.getAdapterPosition()).getfAQFileUrl() != null) {
                                ((HomeLandingActivity)context).startFileDownload(faqItems.get(holder.getAdapterPosition()).getfAQCategoryName(),baseUrl+faqItems.get(holder.getAdapterPosition()).getfAQFileUrl());
                            }
                        }
                    } else {
                        if (faqItems.get(holder.getAdapterPosition()).getfAQType().equalsIgnoreCase("faq")) {
                            if (faqItems.get(holder.getAdapterPosition()).getfAQDetailUrl() != null) {
                                // The selection is stored before notifyDataSetChanged, so the
                                // rebind paints the new row gray and resets the old one.
                                selectedPosition = holder.getAdapterPosition();
                                if (listener != null) {
                                    listener.onDetailUrl(baseUrl+faqItems.get(holder.getAdapterPosition()).getfAQDetailUrl());
                                }
                                notifyDataSetChanged();
                            }
                        } else {
                            // Only HomeTabletLandingActivity is cast here, so on any other host
                            // that is not HomeLandingActivity a non-faq tap does nothing.
                            if (context instanceof HomeTabletLandingActivity && faqItems.get(holder.getAdapterPosition()).getfAQFileUrl() != null) {
                                ((HomeTabletLandingActivity)context).startFileDownload(faqItems.get(holder.getAdapterPosition()).getfAQCategoryName(),baseUrl+faqItems.get(holder.getAdapterPosition()).getfAQFileUrl());
                            }
                        }
                    }
                }
            });
        }
        return viewHolder;
    }

    /**
     * Setting a listener is optional. With none set, a faq tap on a non-home host still moves the
     * highlight but sends no url.
     */
    public void setFaqClickListener (FaqClickListener listener) {
        this.listener = listener;
    }

    public interface FaqClickListener {
        void onDetailUrl(String url);
    }
}
