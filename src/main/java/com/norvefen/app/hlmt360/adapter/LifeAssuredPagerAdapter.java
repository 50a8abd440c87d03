/*
 * Pages through a list of LifeAssured people, one inflated page per person. instantiateItem
 * inflates the page, fills it with bindLifeAssured, adds it to the container, and returns the page
 * view itself as the page's key. isViewFromObject then matches by identity, and destroyItem
 * removes that same view. bindLifeAssured walks every nested view group and fills TextViews by id
 * with the person's birth date, name, identity details and occupation, so those fields can sit at
 * any depth in the layout.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.model.LifeAssured;

import java.util.ArrayList;

public class LifeAssuredPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<LifeAssured> lifeAssuredList;

    public LifeAssuredPagerAdapter(Context context, ArrayList<LifeAssured> lifeAssuredList) {
        this.context = context;
        this.lifeAssuredList = lifeAssuredList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot false so it can be added to the container explicitly below;
        // that addView is what puts the page on screen.
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.life_assured_layout, container, false);
        bindLifeAssured(layout, lifeAssuredList.get(position));
        container.addView(layout);
        // The returned view is the key that the pager hands back to isViewFromObject and
        // destroyItem.
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public int getCount() {
        return lifeAssuredList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact page view returned by instantiateItem.
        return view == object;
    }

    // Walks the view tree recursively and fills each known TextView by its id
    public void bindLifeAssured(ViewGroup layout, LifeAssured lifeAssured) {
        int childCount = layout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = layout.getChildAt(i);

            // TextViews whose id is not in the switch are left unchanged, and views that are
            // neither TextViews nor groups are skipped.
            if (childView instanceof TextView) {
                switch (childView.getId()) {
                    case R.id.dobTxt:
                        // The birth date and its view are passed to AppUtils.setFormattedDate
                        // instead of being set with setText like the other fields.
                        AppUtils.setFormattedDate(lifeAssured.getdBIRTHDATE(), (TextView) childView);
                        break;
                    case R.id.lifeAssuredNameTxt:
                        ((TextView) childView).setText(lifeAssured.getvNAME());
                        break;
                    case R.id.newNIRCNoTxt:
                        ((TextView) childView).setText(lifeAssured.getnRIC());
                        break;
                    case R.id.occupationTxt:
                        ((TextView) childView).setText(lifeAssured.getvOCCUPDESC());
                        break;
                    case R.id.otherIdentityTypeTxt:
                        ((TextView) childView).setText(lifeAssured.getoTHERSTYPE());
                        break;
                    case R.id.otherIdentityNoTxt:
                        ((TextView) childView).setText(lifeAssured.getoTHERS());
                        break;
                }
            } else if (childView instanceof ViewGroup) {
                // Recursion reaches TextViews nested inside layouts, at any depth, with the same
                // LifeAssured.
                bindLifeAssured((ViewGroup) childView, lifeAssured);
            }
        }
    }
}
