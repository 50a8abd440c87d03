/*
 * Supplies the two fragments of a tabbed pager. Position 0 is a ChangePasswordFragment built with
 * the showPremium flag given to the constructor, and position 1 is a SecurityImageFragment. The
 * Context argument is accepted but not stored.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvefen.app.hlmt360.fragments.ChangePasswordFragment;
import com.norvefen.app.hlmt360.fragments.SecurityImageFragment;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * This flag is set only by the constructor and is read only when building the first page.
     */
    private boolean showPremium = false;

    public TabPagerAdapter(FragmentManager fm, Context ctx,boolean showPremium) {
        super(fm);
        this.showPremium = showPremium;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0 :
                return ChangePasswordFragment.newInstance(showPremium);
            case 1:
                return new SecurityImageFragment();
            default:
                break;
            }
        return null;
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of cases handled in getItem.
        return 2;
    }
}
