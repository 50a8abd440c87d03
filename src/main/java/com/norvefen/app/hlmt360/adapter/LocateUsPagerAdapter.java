/*
 * Supplies the pages of a fragment pager whose page count and content depend on the hosting
 * Context. Inside LocateUsActivity there is one page, a LocationDetailFragment. Anywhere else page
 * 0 is an EmergencyCallFragment and page 1 is a LocationDetailFragment.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvefen.app.hlmt360.Activity.LocateUsActivity;
import com.norvefen.app.hlmt360.fragments.EmergencyCallFragment;
import com.norvefen.app.hlmt360.fragments.LocationDetailFragment;

public class LocateUsPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Only the three-argument constructor sets this; when it is non-null, page 1 is built through
     * newInstance with it.
     */
    private LocationDetailFragment.CloseListener locateData;

    public LocateUsPagerAdapter(FragmentManager fm, Context context){

        super(fm);
        this.context = context;
    }

    public LocateUsPagerAdapter(FragmentManager fm, Context context, LocationDetailFragment.CloseListener locateData){

        super(fm);
        this.context = context;
        this.locateData = locateData;
    }

    @Override
    public int getCount() {

        // The answer must agree with getItem: one page means only position 0 is ever requested
        // inside LocateUsActivity.
        if(context instanceof LocateUsActivity)
            return 1;
        else
            return 2;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){

            case 0:
                if(context instanceof LocateUsActivity) {
                    return new LocationDetailFragment();
                }else
                    return new EmergencyCallFragment();

            case 1:
                if(locateData != null)
                    return LocationDetailFragment.newInstance(locateData);
                else
                return new LocationDetailFragment();

            default:
                return null;
        }
    }


}
