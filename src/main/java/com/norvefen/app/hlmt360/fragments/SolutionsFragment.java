/*
 * Shows the solution products on one of two layouts, chosen by the is_tablet argument. On tablets
 * it uses an expandable menu with a detail pane; on phones it shows one tab and pager page per
 * product. newInstance stores products, sub categories and sub items in the arguments, and
 * onCreateView reads them back and binds the views for the chosen layout. onViewCreated then links
 * the three lists into a tree and fills the views. The menu callbacks implemented here pass
 * expansions and selections on to ProductConsiderationFragment instances in the parent fragment
 * manager.
 */
package com.norvefen.app.hlmt360.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.PagerSlidingTabStripV2;
import com.norvefen.app.hlmt360.adapter.ProductPagerAdapter;
import com.norvefen.app.hlmt360.adapter.SolutionListAdapter;
import com.norvefen.app.hlmt360.model.DataSub;
import com.norvefen.app.hlmt360.model.Product;
import com.norvefen.app.hlmt360.model.ProductNode;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

/**
 * Solutions fragment
 */
public class SolutionsFragment extends Fragment implements RecyclerViewExpandableItemManager.OnGroupCollapseListener, RecyclerViewExpandableItemManager.OnGroupExpandListener, SolutionListAdapter.SolutionSelectionListener {

    // Properties
    private boolean isTablet = false;
    /**
     * onViewCreated fills each product's sub category list in place, so the Product objects taken
     * from the arguments are modified.
     */
    private ArrayList<Product> products;
    private ArrayList<DataSub> subCategories;
    /**
     * Third-level items; each one is attached to every sub category whose productSub1Id equals its
     * own.
     */
    private ArrayList<ProductNode> subItems;
    //pager adapter
    private ProductPagerAdapter pagerAdapter;
    //Solution products tabs
    private PagerSlidingTabStripV2 tabStrip;
    //Solution pager view
    private ViewPager solutionsPager;
    //tablet only views
    //menu
    private RecyclerView menuList;
    /**
     * onGroupExpand reads this manager's group count and collapses groups through it.
     */
    private RecyclerViewExpandableItemManager expandManager;

    public SolutionsFragment() {
        // Empty constructor is required for fragment subclasses
    }

    /*
    Expand listener
     */
    @Override
    public void onGroupExpand(int groupPosition, boolean fromUser, Object payload) {
        // Collapses every group except the one just expanded, so at most one menu group stays
        // open; expanding group 2 of 4 collapses groups 0, 1 and 3.
        int groupCount = expandManager.getGroupCount();
        for (int i= 0; i < groupCount ; i++)
        {
            if (i != groupPosition)
            {
                expandManager.collapseGroup(i);
            }
        }
        // groupPosition indexes products directly, so the menu groups must be in the same order as
        // the products list.
        Product prod = products.get(groupPosition);
        FragmentManager fragMan = getFragmentManager();
        // The detail for the product's first sub category is added to subContainer through the
        // parent fragment manager, the one onDataSubSelected and onTitleSelected search. get(0)
        // needs the product to have at least one sub category.
        FragmentTransaction fragTransaction = fragMan.beginTransaction();

        //switch details
        fragTransaction.add(R.id.subContainer, ProductConsiderationFragment.newInstance(prod.getDataSubs().get(0)));
        fragTransaction.commit();

    }

    /*
    Collapse listener
     */
    @Override
    public void onGroupCollapse(int groupPosition, boolean fromUser, Object payload) {

    }

    /*
    Creates a new fragment with given parameters
     */
    public static SolutionsFragment newInstance(ArrayList<Product> products, ArrayList<DataSub> subCats, ArrayList<ProductNode> subItems, boolean isTab) {
        // The keys written here must match the ones onCreateView reads back, or the lists arrive
        // as null.
        SolutionsFragment fragment = new SolutionsFragment();
        // Store arguments
        Bundle args = new Bundle();
        args.putParcelableArrayList("products", products);
        args.putParcelableArrayList("datasub", subCats);
        args.putParcelableArrayList("datasub2", subItems);
        args.putBoolean("is_tablet", isTab);
        fragment.setArguments(args);
        return fragment;
    }

    /*
    Sets up the listener for view
     */
    private void setupViews(final View view, Bundle savedInstanceState) {
        // Only the chosen layout's views are bound: menuList on tablets, the pager and tab strip
        // on phones. The other fields stay null, so later code must branch on isTablet the same
        // way.
        if(isTablet) {
            //bind views
            menuList = view.findViewById(R.id.solutionsMenuListing);
        } else {
            //bind views
            solutionsPager = view.findViewById(R.id.solutionsPager);
            tabStrip = view.findViewById(R.id.tabs);
            //setup the pager
            solutionsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments are read before setupViews so that isTablet already decides which views to
        // bind. Without arguments the lists stay null and onViewCreated cannot build anything.
        if(getArguments() != null) {
            products = getArguments().getParcelableArrayList("products");
            subCategories = getArguments().getParcelableArrayList("datasub");
            subItems = getArguments().getParcelableArrayList("datasub2");
            isTablet = getArguments().getBoolean("is_tablet");
        }

        final View view = inflater.inflate(R.layout.fragment_olutions, container, false);
        setupViews(view, savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both branches first link the data. Each sub category gets the sub items whose
        // productSub1Id equals its own, then each product gets the sub categories whose
        // productCategoryId equals its own. For example, a sub category with productSub1Id 5
        // collects every sub item with productSub1Id 5. Each list is built fresh, so running this
        // again does not duplicate entries.
        if(isTablet) {
            //set the subs for each subcategory
            for (int c = 0; c < subCategories.size(); c++) {
                ArrayList<ProductNode> lsCat = new ArrayList<>();
                for(int i = 0; i < subItems.size(); i++) {
                    if(subItems.get(i).getProductSub1Id() == subCategories.get(c).getProductSub1Id())
                        lsCat.add(subItems.get(i));
                }
                subCategories.get(c).setDataSub2s(lsCat);
            }

            //sub categories for each product
            for (int p = 0; p < products.size(); p++) {
                ArrayList<DataSub> lsSubCat = new ArrayList<>();
                for(int s = 0; s < subCategories.size(); s++) {
                    if(subCategories.get(s).getProductCategoryId() == products.get(p).getProductCategoryId())
                        lsSubCat.add(subCategories.get(s));
                }
                products.get(p).setDataSubs(lsSubCat);
            }
            //delayed load of list
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Nothing is loaded once the fragment has left its activity.
                    if (!isAdded()) return;
                    // Create adapter
                    final SolutionListAdapter adapter = new SolutionListAdapter(getActivity(), products, SolutionsFragment.this);
                    // Set list properties
                    menuList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                    menuList.setHasFixedSize(false);
                    menuList.setAdapter(adapter);
                    //load default sub
                    FragmentManager fragMan = getFragmentManager();
                    // This needs at least one sub category, otherwise get(0) throws
                    // IndexOutOfBoundsException. The screen may have been left in the meantime,
                    // after its state was saved.
                    fragMan.beginTransaction().add(R.id.subContainer, ProductConsiderationFragment.newInstance(subCategories.get(0))).commitAllowingStateLoss();
                }
            }, 1000);
        } else {

            //tabs
            View[] productTabs = new View[products.size()];

            // Create tabs
            for (int i = 0; i < products.size(); i++) {
                // Tabs are inflated without a parent, so the layout params on their root are
                // ignored until the tab strip attaches them.
                View tab = getActivity().getLayoutInflater().inflate(R.layout.solutions_tab_layout, null);

                ImageView tabIcon = tab.findViewById(R.id.tabIcon);
                TextView tabTitle = tab.findViewById(R.id.tabTitle);

                // Ion loads the icon asynchronously from the product's image path appended to
                // ApiRequests.secondaryUrl.
                Ion.with(tabIcon).load(ApiRequests.secondaryUrl + products.get(i).getImageUrl());
                tabTitle.setText(products.get(i).getProductTitle());
                // productTabs is filled in the same order as products, and both go to the pager
                // adapter together, so tab i belongs to product i.
                productTabs[i] = tab;
            }
            //set the subs for each subcategory
            for (int c = 0; c < subCategories.size(); c++) {
                ArrayList<ProductNode> lsCat = new ArrayList<>();
                for(int i = 0; i < subItems.size(); i++) {
                    if(subItems.get(i).getProductSub1Id() == subCategories.get(c).getProductSub1Id())
                        lsCat.add(subItems.get(i));
                }
                subCategories.get(c).setDataSub2s(lsCat);
            }

            //sub categories for each product
            for (int p = 0; p < products.size(); p++) {
                ArrayList<DataSub> lsSubCat = new ArrayList<>();
                for(int s = 0; s < subCategories.size(); s++) {
                    if(subCategories.get(s).getProductCategoryId() == products.get(p).getProductCategoryId())
                        lsSubCat.add(subCategories.get(s));
                }
                products.get(p).setDataSubs(lsSubCat);
            }


            //page adapter setup
            pagerAdapter = new ProductPagerAdapter(getChildFragmentManager(), getActivity(), products, productTabs);
            solutionsPager.setAdapter(pagerAdapter);
            // Setting the offscreen limit to the page count keeps every product page alive once
            // created, so swiping back does not rebuild them.
            solutionsPager.setOffscreenPageLimit(pagerAdapter.getCount());
            //Create tabs
            tabStrip.setViewPager(solutionsPager);
        }
    }

    /*
    On data sub selected on tablet layout
     */
    @Override
    public void onDataSubSelected(DataSub sub) {
        // Searches the parent fragment manager, where the detail fragments in subContainer were
        // added. The selected sub category goes to each ProductConsiderationFragment found; if
        // none is there, nothing happens.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if(fragments != null) {
            for(Fragment f : fragments) {
                if(f instanceof ProductConsiderationFragment) {
                    ((ProductConsiderationFragment)f).setProduct(sub);
                }
            }
        }
    }

    /*
    Show message from sub menu
     */
    @Override
    public void onTitleSelected(String title) {
        // Every ProductConsiderationFragment in the manager loads the page, whose URL comes as the title.
        List<Fragment> fragments = getFragmentManager().getFragments();
        if(fragments != null) {
            for(Fragment f : fragments) {
                if(f instanceof ProductConsiderationFragment) {
                    ((ProductConsiderationFragment)f).loadUrl(title);
                }
            }
        }
    }
}
