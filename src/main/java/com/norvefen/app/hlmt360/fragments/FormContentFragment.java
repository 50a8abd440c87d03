/*
 * Shows the form items of one category as a vertical list. newInstance stores the category as a
 * parcelable argument, onCreateView reads it back, and onViewCreated looks in AppSingleton for
 * cached items under the category ID. Cached items go straight to showForms; otherwise
 * requestFormItems is called with this fragment and the authorization header.
 */
package com.norvefen.app.hlmt360.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.FormItemAdapter;
import com.norvefen.app.hlmt360.model.FormCategory;
import com.norvefen.app.hlmt360.model.FormItem;

import java.util.ArrayList;

public class FormContentFragment extends Fragment {
    private ProgressBar progressBar;
    private RecyclerView formList;
    private FormCategory formResult;

    public static FormContentFragment newInstance(FormCategory formResult) {
        FormContentFragment fragment = new FormContentFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("form_result", formResult);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Hides the progress bar whatever the list holds, but an empty list leaves the RecyclerView
     * with no layout manager or adapter, so nothing is drawn. The views must already be bound by
     * onViewCreated, and a null list would throw at size().
     */
    public void showForms(ArrayList<FormItem> formItems) {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }

        if (formItems.size() > 0) {
            formList.setHasFixedSize(false);
            LinearLayoutManager manager= new LinearLayoutManager(getActivity());
            formList.setLayoutManager(manager);
            FormItemAdapter formItemAdapter = new FormItemAdapter(getActivity(), formItems);
            formList.setAdapter(formItemAdapter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            formResult = getArguments().getParcelable("form_result");
        }
        View view = inflater.inflate(R.layout.fragment_form_content, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        formList = view.findViewById(R.id.formList);
        progressBar = view.findViewById(R.id.progressBar);

        // formResult must have come through newInstance, since it is used without a null check.
        // The cache key is the ID as a string, e.g. 7 becomes "7". Only null triggers a request: a
        // cached empty list counts as present and shows nothing.
        ArrayList<FormItem> formItems = AppSingleton.getInstance().getFormResults(String.valueOf(formResult.getFormCategoryID()));
        if (formItems == null) {
            ApiRequests.requestFormItems(this, AppSingleton.getInstance().getAuthorizationHeader(), String.valueOf(formResult.getFormCategoryID()), "");
        } else {
            showForms(AppSingleton.getInstance().getFormResults(String.valueOf(formResult.getFormCategoryID())));
        }

    }

}
