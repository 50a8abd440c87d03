/*
 * Builds one FormContentFragment per form category for a view pager, and gives
 * PagerSlidingTabStripV2 a ready-made view for each tab. The page count comes from the category
 * list, so pageViews must hold at least that many views, in the same order as the categories.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvefen.app.hlmt360.Utils.PagerSlidingTabStripV2;
import com.norvefen.app.hlmt360.fragments.FormContentFragment;
import com.norvefen.app.hlmt360.model.FormCategory;

import java.util.ArrayList;

public class TabWithViewsPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStripV2.TabViewProvider {

    private ArrayList<FormCategory> formCategories;
    private View[] pageViews;

    public TabWithViewsPagerAdapter(FragmentManager fm, Context ctx, ArrayList<FormCategory> formCategories, View[] pageViews) {
        super(fm);
        this.formCategories = formCategories;
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return formCategories.size();
    }

    @Override
    public Fragment getItem(int position) {
        return FormContentFragment.newInstance(formCategories.get(position));
    }

    @Override
    public View getTabView(int position) {
        // The view is returned by index with no bounds check, so a position past the end of the
        // array throws ArrayIndexOutOfBoundsException.
        return pageViews[position];
    }
}
