/*
 * Lists PolicyPlan entries in a non-cancelable dialog and forwards the one the user taps to an
 * OnAltPolicySelectedListener. newInstance stores the list and the selected policy number as
 * arguments and the listener in a field. After recreation, onCreate recovers the listener from a
 * parent fragment that implements the interface. bindViews marks the entry whose getvPOLICYNO
 * matches and attaches a PolicyAdapter2 that calls back into onPolicySelected, which reports the
 * choice and dismisses.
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
import com.norvefen.app.hlmt360.adapter.PolicyAdapter2;
import com.norvefen.app.hlmt360.model.PolicyPlan;

import java.io.Serializable;
import java.util.ArrayList;

public class DuplicateContractPolicyDialog extends AppCompatDialogFragment
        implements View.OnClickListener,
        PolicyAdapter2.OnPolicySelectedListener {

    private TextView titleView;
    private RecyclerView policyList;
    private Button okButton;
    private ArrayList<PolicyPlan> policies;
    private OnAltPolicySelectedListener listener;
    private String selectedPolicy = null;

    public static DuplicateContractPolicyDialog newInstance(String selectedPolicy,
                                                      ArrayList<PolicyPlan> objects,
                                                      OnAltPolicySelectedListener listener) {
        DuplicateContractPolicyDialog fragment = new DuplicateContractPolicyDialog();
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
        // Only the first matching policy number is marked. The rest are cleared first.
        if (!TextUtils.isEmpty(selectedPolicy) && policies != null) {
            for (PolicyPlan policy : policies) {
                policy.setSelected(false);
            }
            for (PolicyPlan policy : policies) {
                if (policy.getvPOLICYNO().equals(selectedPolicy)) {
                    policy.setSelected(true);
                    break;
                }
            }
        }

        // A null list leaves the RecyclerView without a layout manager or adapter, so the dialog
        // shows only its title and button.
        if (policies != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            policyList.setLayoutManager(mLayoutManager);
            PolicyAdapter2 adapter = new PolicyAdapter2(policies, getActivity(), this);
            policyList.setHasFixedSize(true);
            policyList.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            policies = getArguments().getParcelableArrayList("policy_listing");
            // The parent fragment is used only when newInstance supplied no listener, as after
            // recreation. If the parent lacks the interface, taps on entries leave the dialog
            // open.
            if (listener == null && getParentFragment() instanceof OnAltPolicySelectedListener) {
                listener = (OnAltPolicySelectedListener) getParentFragment();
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
        // Back presses and outside taps cannot close the dialog; it ends through okBtn or a
        // selection.
        setCancelable(false);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // okBtn dismisses without notifying the listener, so closing this way reports nothing.
        switch (v.getId()) {
            case R.id.okBtn:
                dismiss();
                break;
        }
    }

    @Override
    public void onPolicySelected(PolicyPlan policy) {
        // A null policy or a missing listener keeps the dialog showing, and only okBtn can close
        // it then.
        if (policy != null && listener != null) {
            listener.onPolicySelected(policy);
            dismiss();
        }
    }

    public interface OnAltPolicySelectedListener extends Serializable {
        void onPolicySelected(PolicyPlan policy);
    }
}
