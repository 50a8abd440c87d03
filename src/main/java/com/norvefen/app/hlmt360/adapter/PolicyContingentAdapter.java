/*
 * Pages a ViewPager through contingent beneficiaries, giving each PolicyContingentDetail its own
 * policy_contingent_layout page with name and relationship text filled in. instantiateItem
 * attaches the page to the container and returns the view itself as the page key. That is why
 * isViewFromObject compares by identity and destroyItem can cast the key back to a View.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.PolicyContingentDetail;

import java.util.ArrayList;

public class PolicyContingentAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PolicyContingentDetail> contingents;

    public PolicyContingentAdapter(Context context, ArrayList<PolicyContingentDetail> contingents) {
        this.context = context;
        this.contingents = contingents;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated with the container for layout params but not attached; addView below attaches
        // it once its texts are set.
        View v= LayoutInflater.from(context).inflate(R.layout.policy_contingent_layout,container,false);

        fillContingent((ViewGroup) v,contingents.get(position));

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return contingents.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    // Walks the view tree and fills the text views by id
    public void fillContingent(ViewGroup v , PolicyContingentDetail contingent){
        // Recursion reaches text views at any depth. Text views with other ids and non-group views
        // are left untouched, and a TextView is never searched for children.
        int count=v.getChildCount();
        for(int i=0;i<count;i++){
            View child=v.getChildAt(i);
            if(child instanceof TextView){
                // Each matching id is filled wherever it occurs, so an id repeated in the layout
                // gets the same text in every place.
                switch(child.getId()){
                    case R.id.nameTxt:
                        ((TextView)child).setText(contingent.getName());
                        break;
                    case R.id.relationshipToLifeAssuredTxt:
                        ((TextView)child).setText(contingent.getRelationshipDesc());
                        break;
                }
            }
            else if(child instanceof ViewGroup){
                fillContingent((ViewGroup)child,contingent);
            }
        }
    }
}
