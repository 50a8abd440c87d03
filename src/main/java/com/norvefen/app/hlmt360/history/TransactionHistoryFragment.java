/*
 * Shows the transaction history layout and holds no state of its own. Attaching it requires the
 * host context to implement its empty OnEnableNextListener interface; otherwise onAttach throws.
 */
package com.norvefen.app.hlmt360.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.R;

public class TransactionHistoryFragment extends Fragment {

    public TransactionHistoryFragment() {}

    public static TransactionHistoryFragment newInstance() {
        TransactionHistoryFragment fragment = new TransactionHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.content_transaction_history, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The check only enforces the host type; the cast value is kept in a local variable and not
     * stored.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEnableNextListener) {
            OnEnableNextListener listener = (OnEnableNextListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        }
    }

    /**
     * Declares no methods, so implementing it only marks a host as allowed.
     */
    public interface OnEnableNextListener {}
}
