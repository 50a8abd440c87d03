/*
 * Supplies the tabs of the policy screen. getItem builds a fragment for a position, getPageTitle
 * gives its fixed title, and getTabView hands the tab strip the caller-supplied view at the same
 * index. The tab count comes from the length of the views array, but fragments and titles exist
 * only for positions 0 to 5, so the array length and these switches have to agree.
 */
package com.norvefen.app.hlmt360.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvefen.app.hlmt360.Utils.PagerSlidingTabStripV2;
import com.norvefen.app.hlmt360.fragments.ClaimListingFragment;
import com.norvefen.app.hlmt360.fragments.PolicyBenefitsFragment;
import com.norvefen.app.hlmt360.fragments.PolicyDetailFragment;
import com.norvefen.app.hlmt360.fragments.PolicyDetailFragment2;
import com.norvefen.app.hlmt360.fragments.PolicyNomineeFragment;
import com.norvefen.app.hlmt360.fragments.PremiumDetailFragment;

public class PolicyPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStripV2.TabViewProvider {

    /**
     * Prebuilt tab views supplied by the caller, one per page, read only by index.
     */
    private View[] views;

    public PolicyPagerAdapter(FragmentManager fm,View[] views) {
        super(fm);
        this.views=views;
    }

    @Override
    public int getCount() {
        return views.length;
    }

    @Override
    public Fragment getItem(int i) {
        // Called when the FragmentManager holds no fragment for the position yet, so each case
        // creates a fresh instance without arguments.
        switch(i){
            case 0:
                return new PolicyDetailFragment();
            case 1:
                return new PremiumDetailFragment();
            case 2:
                return new PolicyBenefitsFragment();
            case 3:
                return new PolicyNomineeFragment();
            case 4:
                return new ClaimListingFragment();
            case 5:
                return new PolicyDetailFragment2();
            default:
                return null;
        }
    }

    @Override
    public View getTabView(int i) {
        // views[i] must line up with the title at the same position in getPageTitle.
        return views[i];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch(position){
            case 0:
                return "Policy Details";
            case 1:
                return "Contribution Details / Insurance Charges";
            case 2:
                return "Benefits / Funds Details";
            case 3:
                return "Nominee / Assignee / Trustee Details";
            case 4:
                return "Claim";
            case 5:
                return "Statement / Contract";
        }
        return null;
    }
}
