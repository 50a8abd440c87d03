/*
 * Supplies one SolutionsContentFragment page per Product, titled with the product title, and gives
 * the tab strip a prepared view for each tab. tabViews is indexed by the same position as
 * products, so it must hold at least as many views as there are products.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.norvefen.app.hlmt360.Utils.PagerSlidingTabStripV2;
import com.norvefen.app.hlmt360.fragments.SolutionsContentFragment;
import com.norvefen.app.hlmt360.model.Product;

import java.util.ArrayList;

public class ProductPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStripV2.TabViewProvider {

    private ArrayList<Product> products;
    private View[] tabViews;

    public ProductPagerAdapter(FragmentManager fm, Context context, ArrayList<Product> products, View[] tabViews) {
        super(fm);
        this.products = products;
        this.tabViews = tabViews;
    }

    @Override
    public int getCount() {
        return this.products.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return products.get(position).getProductTitle();
    }

    /**
     * Builds a new fragment from the position and product. FragmentPagerAdapter calls this only
     * when it holds no fragment for that position yet.
     */
    @Override
    public Fragment getItem(int position) {
        return SolutionsContentFragment.newInstance(position, products.get(position));
    }

    @Override
    public View getTabView(int position) {
        return tabViews[position];
    }
}
