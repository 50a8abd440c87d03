/*
 * Lists PolicyDetails entries in a non-cancelable dialog and reports the one tapped in
 * LifeAssuredAdapter to an OnPersonSelectedListener. newInstance stores the list and the selected
 * name in the arguments Bundle and the listener in a field. onCreate restores the arguments and,
 * when no listener is set, takes a parent fragment that implements the interface. onCreateDialog
 * inflates the layout and calls bindViews, which marks entries by name and attaches the adapter
 * with this dialog as its item callback.
 */
package com.norvefen.app.hlmt360.dialog;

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
import com.norvefen.app.hlmt360.adapter.LifeAssuredAdapter;
import com.norvefen.app.hlmt360.model.PolicyDetails;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonSelectDialog extends AppCompatDialogFragment
        implements View.OnClickListener, LifeAssuredAdapter.OnItemClickListener {

    private RecyclerView personList;
    private Button okButton;
    private ArrayList<PolicyDetails> persons;
    private OnPersonSelectedListener listener;
    private String selectedPerson;

    public static PersonSelectDialog newInstance(
            ArrayList<PolicyDetails> objects,
            String selectedPerson,
            OnPersonSelectedListener listener) {

        PersonSelectDialog fragment = new PersonSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("policy_claim_object", objects);
        bundle.putString("person_selected", selectedPerson);
        // Held in a field, not in the Bundle; a recreated dialog takes the fragment that shows it.
        fragment.listener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        personList = (RecyclerView) view.findViewById(R.id.personListing);
        okButton = (Button) view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        // Every entry whose getlIFEASSUREDNAME equals selectedPerson is marked, not just the
        // first, so two entries with the same name both become selected. All other entries are
        // cleared in the same pass. With no selected name the flags are left as they arrived.
        if (!TextUtils.isEmpty(selectedPerson) && persons != null) {
            for (PolicyDetails policy : persons) {
                if (policy.getlIFEASSUREDNAME().equals(selectedPerson)) {
                    policy.setSelected(true);
                    continue;
                }
                policy.setSelected(false);
            }
        }

        // Without a list the RecyclerView is left without a layout manager or adapter and shows
        // nothing.
        if (persons != null) {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            personList.setLayoutManager(mLayoutManager);
            LifeAssuredAdapter adapter = new LifeAssuredAdapter(getActivity(), persons, this);
            personList.setHasFixedSize(true);
            personList.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            persons = getArguments().getParcelableArrayList("policy_claim_object");
            selectedPerson = getArguments().getString("person_selected");
            // This only applies when newInstance gave no listener, as after recreation. A parent
            // that does not implement the interface leaves the listener null.
            if (listener == null && getParentFragment() instanceof OnPersonSelectedListener) {
                listener = (OnPersonSelectedListener) getParentFragment();
            }
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.person_dialog_layout, null);
        bindViews(view);
        // Back presses and outside taps cannot close the dialog; it closes only through an item
        // tap or okBtn.
        setCancelable(false);
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onItemClick(PolicyDetails policy) {
        // Any item tap closes the dialog, even with no listener set, in which case the choice goes
        // nowhere.
        if (listener != null) {
            listener.onPersonSelected(policy);
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // okBtn closes the dialog without reporting a person to the listener.
        switch (v.getId()) {
            case R.id.okBtn:
                dismiss();
                break;
        }
    }

    public interface OnPersonSelectedListener extends Serializable {
        void onPersonSelected(PolicyDetails person);
    }
}
