/*
 * Shows form categories in one of two layouts chosen by a flag passed to newInstance. Tablets get
 * a horizontal RecyclerView of FormCategoryAdapter items sized from the fragment's width. Phones
 * get one tab per category over a ViewPager fed by TabWithViewsPagerAdapter. The arguments are
 * read back in onCreateView, so onViewCreated depends on that order.
 */
package com.norvefen.app.hlmt360.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.PagerSlidingTabStripV2;
import com.norvefen.app.hlmt360.adapter.FormCategoryAdapter;
import com.norvefen.app.hlmt360.adapter.TabWithViewsPagerAdapter;
import com.norvefen.app.hlmt360.model.FormCategory;

import java.util.ArrayList;

public class FormTabsFragment extends Fragment {
    private ArrayList<FormCategory> forms;
    /**
     * Stays false when no arguments were given, which sends onViewCreated down the phone path.
     */
    private boolean isTablet = false;

    //tablet
    private RecyclerView formListing;

    //mobile
    private ViewPager viewPager;
    private PagerSlidingTabStripV2 tabStrip;

    public static FormTabsFragment newInstance(ArrayList<FormCategory> formCategoryArrayList, boolean isTablet) {
        FormTabsFragment fragment = new FormTabsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("forms", formCategoryArrayList);
        bundle.putBoolean("is_tablet", isTablet);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            forms = getArguments().getParcelableArrayList("forms");
            isTablet = getArguments().getBoolean("is_tablet", false);
        }
        View view = inflater.inflate(R.layout.fragment_form, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isTablet) {
            formListing = view.findViewById(R.id.formListing);
            formListing.setHorizontalScrollBarEnabled(true);
            // Posting defers the setup until after the first layout pass. Before that,
            // view.getMeasuredWidth() is typically 0, and that value is what the adapter receives.
            view.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager linearLayoutManagerHorizontal = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    formListing.setLayoutManager(linearLayoutManagerHorizontal);
                    formListing.setHasFixedSize(false);

                    FormCategoryAdapter formCategoryAdapter = new FormCategoryAdapter(getActivity(), forms, view.getMeasuredWidth());
                    formListing.setAdapter(formCategoryAdapter);
                }
            });
        } else {
            // Builds one title view per category, with the same index as forms, and hands the
            // array to the pager adapter. On this path forms must be non-null, since size() is
            // called on it.
            View[] fakeTabs = new View[forms.size()];
            for (int i = 0; i < forms.size(); i++) {
                fakeTabs[i] = getActivity().getLayoutInflater().inflate(R.layout.tab_title_layout, null);
                ((TextView) fakeTabs[i].findViewById(R.id.tabTitle)).setText(forms.get(i).getFormCategoryName());
            }

            tabStrip = view.findViewById(R.id.tabs);
            viewPager = view.findViewById(R.id.formCategoryPager);
            // Uses the child fragment manager, so the pages are nested inside this fragment rather
            // than the activity.
            TabWithViewsPagerAdapter pagerAdapter = new TabWithViewsPagerAdapter(getChildFragmentManager(), getActivity(), forms, fakeTabs);
            viewPager.setAdapter(pagerAdapter);
            tabStrip.setViewPager(viewPager);
            // Sets the limit to the category count so every page stays alive. With 4 categories,
            // up to 4 pages on each side are kept instead of being destroyed while swiping.
            viewPager.setOffscreenPageLimit(forms.size());
        }
    }
}
