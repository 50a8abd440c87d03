/*
 * Shows the password recovery screen of the login panel and lets the caller put a result message
 * into its text view. Tapping the login placeholder asks the hosting activity to show page 0.
 * Views are looked up in onViewCreated, so showMessage only works after that point.
 */
package com.norvefen.app.hlmt360.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.R;

/**
 * Recover password fragment of the login panel
 */
public class RecoverPasswordFragment extends Fragment {

    private TextView messageText;
    private LinearLayout loginPlaceholderLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_recover_password, container, false);
        return view;
    }

    /**
     * Call this only after onViewCreated has assigned messageText; before that the field is null
     * and setText throws NullPointerException.
     */
    public void showMessage(String msg) {
        this.messageText.setText(msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Find views
        messageText = view.findViewById(R.id.returnMsgTxt);

        // Set the login page
        loginPlaceholderLayout = view.findViewById(R.id.loginPlaceholder);
        // The click casts the host to LoginActivity, so this fragment must live inside a
        // LoginActivity or the tap throws ClassCastException.
        loginPlaceholderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switch to the login page
                ((LoginActivity)getActivity()).showPage(0, null);
            }
        });
    }
}
