/*
 * Displays one product's description and its sub categories in a vertical list built by
 * ProductExpandableAdapter. newInstance packs the product into the arguments, and onCreateView
 * unpacks it and binds the list. onViewCreated then fills both views. The fragment should be
 * created through newInstance, since product is only set from those arguments and onViewCreated
 * reads it directly.
 */
package com.norvefen.app.hlmt360.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.ProductExpandableAdapter;
import com.norvefen.app.hlmt360.model.Product;

/**
 * Solutions content fragment showing a product's description and sub categories
 */
public class SolutionsContentFragment extends Fragment {

    private RecyclerView contentList;
    private TextView descriptionText;

    private Product product;

    /**
     * Stores the pager position and the product in the argument bundle, which the fragment manager
     * keeps when it recreates the fragment, so the product survives a rebuild.
     */
    public static SolutionsContentFragment newInstance(int position, Product product) {
        SolutionsContentFragment f = new SolutionsContentFragment();
        Bundle args = new Bundle();
        args.putInt("pager_position", position);
        args.putParcelable("product", product);
        f.setArguments(args);
        return f;
    }

    private void bindViews(final View view) {
        contentList = view.findViewById(R.id.contentList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments product stays null, and onViewCreated then throws NullPointerException
        // when it reads the description.
        if(getArguments() != null) {
            getArguments().getInt("pager_position", 0);
            product = getArguments().getParcelable("product");
        }

        final View view = inflater.inflate(R.layout.fragment_solutions_content, container, false);
        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Update description
        descriptionText = view.findViewById(R.id.description);
        descriptionText.setText(product.getProductDescription());

        // Create adapter
        final ProductExpandableAdapter adapter = new ProductExpandableAdapter(getActivity(), product.getDataSubs(), null);

        // Set list properties
        contentList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        contentList.setHasFixedSize(false);
        contentList.setAdapter(adapter);
        // Turning off nested scrolling stops the list from handling scrolls on its own, so an
        // enclosing scrolling parent moves its content as one.
        contentList.setNestedScrollingEnabled(false);
    }
}
