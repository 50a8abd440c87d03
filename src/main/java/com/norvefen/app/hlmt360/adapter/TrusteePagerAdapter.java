/*
 * Pages through trustee details in a ViewPager, one inflated page per PolicyTrusteeDetail.
 * instantiateItem inflates the page, fills it with fillTrustee, adds it to the container and
 * returns the view itself as the page key. Because the view is the key, isViewFromObject compares
 * by identity and destroyItem casts the key back to a View to remove it.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.PolicyTrusteeDetail;

import java.util.ArrayList;

public class TrusteePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PolicyTrusteeDetail> trustees;

    public TrusteePagerAdapter(Context context, ArrayList<PolicyTrusteeDetail> trustees) {
        this.context = context;
        this.trustees = trustees;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.policy_trustee_layout, container, false);
        fillTrustee((ViewGroup) inflatedView, trustees.get(position));
        // The page is added to the container before it is returned, as PagerAdapter requires of
        // instantiateItem.
        container.addView(inflatedView);
        return inflatedView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return trustees.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Walks the view tree depth first, recursing into every nested ViewGroup, so the three
     * TextViews are found at any depth of the layout.
     */
    public void fillTrustee(ViewGroup parent, PolicyTrusteeDetail trustee) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            if (child instanceof TextView) {
                // TextViews with any other id keep the text they were inflated with.
                switch (child.getId()) {
                    case R.id.individualCompanyNameTxt:
                        ((TextView) child).setText(trustee.getName());
                        break;
                    case R.id.identityTypeTxt:
                        ((TextView) child).setText(trustee.getIdentDesc());
                        break;
                    case R.id.identityCompanyNoTxt:
                        ((TextView) child).setText(trustee.getIdentNo());
                        break;
                }
            } else if (child instanceof ViewGroup) {
                fillTrustee((ViewGroup) child, trustee);
            }
        }
    }
}
