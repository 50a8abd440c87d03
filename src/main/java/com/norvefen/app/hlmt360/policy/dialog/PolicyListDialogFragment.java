/*
 * Shows a dialog listing payment policies and returns the one the user taps. newInstance puts the
 * list and the previously chosen policy number into the arguments. onCreate reads them back and,
 * if no listener is set, adopts the parent fragment as listener. onCreateDialog inflates the
 * layout, and initViews marks the earlier choice and attaches DuplicateContractAdapter3 with this
 * fragment as its callback. A tap reaches onPolicySelected, which forwards the item and dismisses;
 * the cancel button only dismisses.
 */
package com.norvefen.app.hlmt360.policy.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.DuplicateContractAdapter3;
import com.norvefen.app.hlmt360.model.PolicyPaymentItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Shows the given policies in a list; picking one reports it to selectionListener and then calls
 * dismiss().
 */
public class PolicyListDialogFragment extends AppCompatDialogFragment implements View.OnClickListener, DuplicateContractAdapter3.PolicySelectedListener {

    /**
     * Set straight from newInstance, so it is gone when the system recreates the fragment;
     * onCreate then tries the parent fragment.
     */
    private OnPolicySelectedListener selectionListener;
    private ArrayList<PolicyPaymentItem> policies;
    private Button cancelButton;
    private RecyclerView policyListView;
    /**
     * Policy number from the arguments, compared against each item's getvPOLICYNO to pre-mark the
     * earlier choice.
     */
    private String selectedPolicy = null;

    /**
     * The keys written here must match those read back in onCreate; the listener is held in a field,
     * not in the Bundle; a recreated dialog takes the fragment that shows it as its listener.
     */
    public static PolicyListDialogFragment newInstance(String selectedValue, ArrayList<PolicyPaymentItem> objList, OnPolicySelectedListener listener) {
        PolicyListDialogFragment selectionFragment = new PolicyListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("medical_policy_obj", objList);
        selectionFragment.selectionListener = listener;
        args.putString("selected_policy", selectedValue);
        selectionFragment.setArguments(args);

        return selectionFragment;
    }

    private void initViews(View rootView) {
        policyListView = rootView.findViewById(R.id.policyListing);

        cancelButton = rootView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // Mark the first policy matching the previously selected policy number
        if (!TextUtils.isEmpty(selectedPolicy) && policies != null) {
            for (PolicyPaymentItem item : policies) {
                // Only the first match is marked; later items with the same number are left
                // unchanged.
                if (item.getvPOLICYNO().equals(selectedPolicy)) {
                    item.setSelected(true);
                    break;
                }
            }
        }

        // With null policies the list gets no layout manager or adapter and so shows nothing.
        if (policies != null) {
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            policyListView.setLayoutManager(manager);
            // Passing this makes onPolicySelected the handler for item taps.
            DuplicateContractAdapter3 mAdapter = new DuplicateContractAdapter3(policies,getActivity(), this);
            policyListView.setHasFixedSize(true);
            policyListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an arguments Bundle, policies and selectedPolicy stay
        // null.
        if (getArguments() != null) {
            policies = getArguments().getParcelableArrayList("medical_policy_obj");
            // Runs only when no listener was set, so one given to newInstance takes precedence
            // over the parent fragment.
            if (selectionListener == null && getParentFragment() instanceof OnPolicySelectedListener) {
                selectionListener = (OnPolicySelectedListener) getParentFragment();
            }
            selectedPolicy = getArguments().getString("selected_policy");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog provides the container through setView.
        View rootView = inflater.inflate(R.layout.policy_listing_dialog_fragment, null);
        initViews(rootView);
        // Back press and outside touches do not close the dialog; only the cancel button or a
        // selection does.
        setCancelable(false);
        alertDialogBuilder.setView(rootView);
        return alertDialogBuilder.create();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button has a case; clicks from any other view do nothing.
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }

    @Override
    public void onPolicySelected(PolicyPaymentItem paymentItem) {
        // With no listener the choice is dropped, but dismiss() is still called.
        if (selectionListener != null) {
            selectionListener.onPolicyChosen(paymentItem);
        }
        dismiss();
    }

    /**
     * Implemented by the caller of newInstance, or by the parent fragment when the dialog is
     * recreated; it is called once per pick, just before dismiss.
     */
    public interface OnPolicySelectedListener extends Serializable {
        public void onPolicyChosen(PolicyPaymentItem paymentItem);
    }
}
