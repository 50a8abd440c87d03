/*
 * Shows a list of SecurityImage items as swipeable pages, one image per page, and reports taps to
 * a listener the caller supplies. Each page is inflated from a layout and filled with a bitmap
 * decoded from the item's Base64 string. It is then added to the pager's container and returned as
 * that page's key object. destroyItem removes that same view and isViewFromObject compares by
 * identity, so the returned key must be the page view itself.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.model.SecurityImage;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<SecurityImage> images;
    private ImageClickListener listener;

    /**
     * Receives the tapped page's position and its SecurityImage; when no listener is given, taps
     * do nothing.
     */
    public interface ImageClickListener{
        void onItemClick(int pos, SecurityImage si);
    }


    public ImagePagerAdapter(Context context, ArrayList<SecurityImage> images, ImageClickListener listener){
        this.context = context;
        this.images = images;
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View layout =  LayoutInflater.from(context).inflate(R.layout.change_security_imagelayout, container, false);
        ImageView securityImage = (ImageView) layout.findViewById(R.id.securityImage);
        // The bitmap is decoded each time a page is instantiated, so a page that was destroyed and
        // swiped back into view is decoded again.
        securityImage.setImageBitmap(AppUtils.decodeBase64Bitmap(context, images.get(position).getIamgeBase64String()));
        securityImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // Uses the position captured when the page was built, so the images list must
                    // not be reordered while pages are live.
                    listener.onItemClick(position, images.get(position));
                }
            }
        });
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
