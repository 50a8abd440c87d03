/*
 * Lists PolicyDetail entries in a non-cancelable dialog and passes the one the user taps to an
 * OnPolicySelectedListener. newInstance puts the list and the selected policy number in the
 * arguments Bundle and keeps the listener in a field. onCreate reads the arguments back and, if
 * that field is empty, falls back to a parent fragment that implements the interface.
 * onCreateDialog inflates the layout and calls bindViews, which marks the selected entry and hands
 * the list to DuplicateContractAdapter with this dialog as its callback.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.DuplicateContractAdapter;
import com.norvefen.app.hlmt360.model.PolicyDetail;

import java.io.Serializable;
import java.util.ArrayList;

public class DuplicateContractDialog extends AppCompatDialogFragment
        implements View.OnClickListener,
        DuplicateContractAdapter.ContractSelectedListener {

    private TextView titleView;
    private RecyclerView policyList;
    private Button okButton;
    private ArrayList<PolicyDetail> policies;
    private OnPolicySelectedListener listener;
    private String selectedPolicy = null;

    public static DuplicateContractDialog newInstance(String selectedPolicy,
                                                      ArrayList<PolicyDetail> objects,
                                                      OnPolicySelectedListener listener) {
        DuplicateContractDialog fragment = new DuplicateContractDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("policy_listing", objects);
        // Held in a field, not in the Bundle; a recreated dialog takes the fragment that shows it.
        fragment.listener = listener;
        bundle.putString("selected_policy", selectedPolicy);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.titleTxt);
        policyList = (RecyclerView) view.findViewById(R.id.policyListing);
        okButton = (Button) view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        titleView.setText("My Policy");
        // Only the first entry whose policy number matches is marked. Flags already set on other
        // entries are cleared first.
        if (!TextUtils.isEmpty(selectedPolicy) && policies != null) {
            for (PolicyDetail policy : policies) {
                policy.setSelected(false);
            }
            for (PolicyDetail policy : policies) {
                if (policy.getvPOLICYNO().equals(selectedPolicy)) {
                    policy.setSelected(true);
                    break;
                }
            }
        }

        // Without a list the RecyclerView gets no layout manager or adapter and shows nothing.
        // setHasFixedSize(true) tells RecyclerView that adapter changes do not alter its own size.
        if (policies != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            policyList.setLayoutManager(mLayoutManager);
            DuplicateContractAdapter adapter = new DuplicateContractAdapter(policies, getActivity(), this);
            policyList.setHasFixedSize(true);
            policyList.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            policies = getArguments().getParcelableArrayList("policy_listing");
            // This runs only when the listener field is still empty, as after the system recreates
            // the fragment. The activity is never consulted, and a parent that does not implement
            // the interface leaves the field null.
            if (listener == null && getParentFragment() instanceof OnPolicySelectedListener) {
                listener = (OnPolicySelectedListener) getParentFragment();
            }
            selectedPolicy = getArguments().getString("selected_policy");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.policy_duplicate_contract_dialog_layout, null);
        bindViews(view);
        // With cancelling off, back presses and outside taps do nothing, so only okBtn or a tapped
        // entry can close the dialog.
        setCancelable(false);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Only okBtn is handled. It closes the dialog without calling the listener, so the caller
        // receives no selection.
        switch (v.getId()) {
            case R.id.okBtn:
                dismiss();
                break;
        }
    }

    @Override
    public void onContractSelected(PolicyDetail policy) {
        // A null policy or a missing listener leaves the dialog open. Only okBtn then runs dismiss().
        if (policy != null && listener != null) {
            listener.onPolicySelected(policy);
            dismiss();
        }
    }

    public interface OnPolicySelectedListener extends Serializable {
        void onPolicySelected(PolicyDetail policy);
    }
}
