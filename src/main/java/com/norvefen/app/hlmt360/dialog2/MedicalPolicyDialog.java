/*
 * Shows a non-cancelable list of PolicyInfo3 items and reports the one the user taps. newInstance
 * puts the policy list and a previously chosen policy number into the arguments Bundle and keeps
 * the listener in a field. onCreate reads both back and, when no listener was set, falls back to a
 * parent fragment that implements PolicySelectListener. onCreateDialog inflates the layout and
 * calls setupViews, which marks the matching policy before giving the list to
 * DuplicateContractAdapter2. The adapter calls onPolicySelected, which forwards the policy and
 * closes the dialog.
 */
package com.norvefen.app.hlmt360.dialog2;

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
import com.norvefen.app.hlmt360.adapter.DuplicateContractAdapter2;
import com.norvefen.app.hlmt360.model.PolicyInfo3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Lists policies for selection. The chosen PolicyInfo3 goes to the listener and dismiss() runs.
 */
public class MedicalPolicyDialog extends AppCompatDialogFragment
        implements View.OnClickListener,
        DuplicateContractAdapter2.OnPolicySelectedListener
{
    private RecyclerView listView;
    private Button cancelButton;
    /**
     * Compared against each item's getvPOLICYNO(); when it is null or empty, setupViews marks
     * nothing.
     */
    private String selectedPolicy = null;

    /**
     * The listener is kept only in a field by newInstance, so after the fragment is recreated it
     * can be found only through the parent-fragment check in onCreate.
     */
    public interface PolicySelectListener extends Serializable {
        void onPolicySelected(PolicyInfo3 selected);
    }

    private PolicySelectListener listener;
    private ArrayList<PolicyInfo3> policies;

    private void setupViews(View fragmentView) {
        listView = fragmentView.findViewById(R.id.policyListing);
        cancelButton = fragmentView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        // Mark the first policy matching the previously selected policy number
        if(!TextUtils.isEmpty(selectedPolicy) && policies!=null) {
            // The reset pass runs only when a policy number is known; with none, items keep
            // whatever selected flags they arrived with.
            for (PolicyInfo3 policy : policies) {
                policy.setSelected(false);
            }
            for (PolicyInfo3 policy : policies) {
                // equals makes the match exact and case-sensitive, so "P001" would not mark an
                // item numbered "p001".
                if (policy.getvPOLICYNO().equals(selectedPolicy)) {
                    // Only the first match is flagged. Flags already set on other items in the
                    // passed list are cleared above, so only one item ends up selected.
                    policy.setSelected(true);
                    break;
                }
            }
        }

        // A null list leaves the RecyclerView without a layout manager or adapter, so it shows no
        // rows.
        if(policies!=null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            listView.setLayoutManager(layoutManager);
            DuplicateContractAdapter2 adapter = new DuplicateContractAdapter2(policies, getActivity(), this);
            listView.setHasFixedSize(true);
            listView.setAdapter(adapter);
        }
    }

    public static MedicalPolicyDialog newInstance(String selectedPolicy, ArrayList<PolicyInfo3> policies, PolicySelectListener okClickListener)
    {
        MedicalPolicyDialog frag = new MedicalPolicyDialog();
        Bundle args = new Bundle();
        // putParcelableArrayList requires PolicyInfo3 to be Parcelable; the list is stored under
        // the key onCreate reads back.
        args.putParcelableArrayList("medical_policy_obj", policies);
        frag.listener = okClickListener;
        args.putString("selected_policy", selectedPolicy);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, policies and selectedPolicy stay null, and nothing is
        // marked.
        if(getArguments()!=null) {
            policies = getArguments().getParcelableArrayList("medical_policy_obj");
            // The fallback applies only when newInstance received no listener, such as after
            // recreation.
            if (this.listener == null && getParentFragment() instanceof PolicySelectListener) {
                this.listener = (PolicySelectListener) getParentFragment();
            }
            selectedPolicy = getArguments().getString("selected_policy");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View fragmentView = inflater
                .inflate(R.layout.policy_listing_dialog_fragment
                        , null);

        setupViews(fragmentView);

        // With cancelable false, back presses and outside touches do not close the dialog; only
        // the cancel button or a selection does.
        setCancelable(false);

        builder.setView(fragmentView);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Cancel closes the dialog without calling the listener, so the caller receives no
        // selection.
        if(v.getId() == R.id.cancelBtn)
        {
            dismiss();
        }
    }

    @Override
    public void onPolicySelected(PolicyInfo3 policyInfo) {
        // Unlike the other dialogs, dismiss() runs even without a listener, and a null policy is passed
        // through unchecked.
        if(listener!=null) {
            listener.onPolicySelected(policyInfo);
        }

        dismiss();
    }
}
