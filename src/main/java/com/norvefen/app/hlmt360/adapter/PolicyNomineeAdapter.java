/*
 * Pages a ViewPager through a policy's nominees, giving each PolicyNominee its own
 * policy_nominee_layout page. instantiateItem inflates the page, fills it through fillNominee,
 * attaches it and returns the view itself as the page key. destroyItem removes that same view, and
 * isViewFromObject matches by identity. fillNominee recurses through nested groups, so the six
 * text views can sit at any depth in the layout.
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
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.model.PolicyNominee;

import java.util.ArrayList;

public class PolicyNomineeAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PolicyNominee> nominees;

    public PolicyNomineeAdapter(Context context, ArrayList<PolicyNominee> nominees) {
        this.context = context;
        this.nominees = nominees;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Not attached at inflation; addView below attaches it after the texts are set, so the
        // pager first sees a complete page.
        View v= LayoutInflater.from(context).inflate(R.layout.policy_nominee_layout,container,false);

        fillNominee((ViewGroup) v,nominees.get(position));

        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // The constructor keeps the caller's list by reference, so this count follows that list; a
        // change to it still needs notifyDataSetChanged on this adapter before the pager shows it.
        return nominees.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    // Walks the view tree and fills the text views by id
    public void fillNominee(ViewGroup v , PolicyNominee nominee){
        int count=v.getChildCount();
        for(int i=0;i<count;i++){
            View child=v.getChildAt(i);
            // The TextView test comes before the ViewGroup test, so text views are filled but
            // never searched for children, and ids outside the six cases are skipped.
            if(child instanceof TextView){
                switch(child.getId()){
                    case R.id.nameTxt:
                        ((TextView)child).setText(nominee.getName());
                        break;
                    case R.id.relationshipTxt:
                        ((TextView)child).setText(nominee.getRelationshipDesc());
                        break;
                    case R.id.identityTypeTxt:
                        ((TextView)child).setText(nominee.getIdentDesc());
                        break;
                    case R.id.identityNumberTxt:
                        ((TextView)child).setText(nominee.getIdentNo());
                        break;
                    // The benefit share goes through AppUtils.formatAmount, the same formatter
                    // used for receipt amounts.
                    case R.id.benefitTxt:
                        ((TextView)child).setText(AppUtils.formatAmount(nominee.getBenefitShare()));
                        break;
                    case R.id.trustTxt:
                        ((TextView)child).setText(nominee.getTrust());
                        break;
                }
            }
            else if(child instanceof ViewGroup){
                fillNominee((ViewGroup)child,nominee);
            }
        }
    }
}
