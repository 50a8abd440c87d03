/*
 * Shows replacement reasons, held as Bank objects, in a non-cancelable list titled "Reason for
 * Replacement" and returns the one tapped. newInstance stores the reason list and the previously
 * chosen reason string in the arguments Bundle and keeps the listener in a field. onCreate reads
 * them back and uses a parent fragment implementing ReasonSelectListener when no listener was
 * given. setupViews hands the list and chosen reason to BankAdapter2, whose callback
 * onBankSelected forwards the pick and dismisses. The rider callback is implemented with an empty
 * body.
 */
package com.norvefen.app.hlmt360.dialog2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.BankAdapter2;
import com.norvefen.app.hlmt360.adapter.RiderAdapter;
import com.norvefen.app.hlmt360.model.Bank;
import com.norvefen.app.hlmt360.model.PolicyInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class ReasonReplacementDialog extends AppCompatDialogFragment
        implements View.OnClickListener,
        BankAdapter2.OnBankSelectedListener,
        RiderAdapter.OnRidersChangedListener
{
    private RecyclerView listView;
    private Button cancelButton;
    /**
     * Passed unchanged to BankAdapter2; this class never compares it against the list itself.
     */
    private String selectedReason = null;

    public interface ReasonSelectListener extends Serializable {
        void onReasonSelected(Bank selected);
    }

    private ReasonSelectListener listener;
    /**
     * putParcelableArrayList and getParcelableArrayList require Bank to be Parcelable.
     */
    private ArrayList<Bank> reasons;
    private TextView titleView;

    private void setupViews(View fragmentView) {
        listView = fragmentView.findViewById(R.id.policyListing);
        cancelButton = fragmentView.findViewById(R.id.cancelBtn);
        // The inflated layout must contain policyListing, cancelBtn and titleTxt, since setupViews
        // uses each of them.
        titleView = fragmentView.findViewById(R.id.titleTxt);

        cancelButton.setOnClickListener(this);

        if(reasons!=null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            listView.setLayoutManager(layoutManager);
            BankAdapter2 adapter = new BankAdapter2(getActivity(), selectedReason, reasons, this);
            listView.setHasFixedSize(true);
            listView.setAdapter(adapter);
        }
        // The title is set even when no list was supplied.
        titleView.setText("Reason for Replacement");
    }

    public static ReasonReplacementDialog newInstance(String selectedReason, ArrayList<Bank> reasonReplacementObj, ReasonSelectListener okClickListener)
    {
        ReasonReplacementDialog frag = new ReasonReplacementDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("reason_replacement_obj", reasonReplacementObj);
        frag.listener = okClickListener;
        args.putString("selected_reason", selectedReason);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, reasons stays null, so no list is built.
        if(getArguments()!=null) {
            reasons = getArguments().getParcelableArrayList("reason_replacement_obj");
            selectedReason = getArguments().getString("selected_reason");
            // The parent fragment is used only when newInstance received no listener, as happens
            // after the fragment is recreated.
            if (this.listener == null && getParentFragment() instanceof ReasonSelectListener) {
                this.listener = (ReasonSelectListener) getParentFragment();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The same layout as LifeAssuredDialog is reused; the title is set in code, so one layout
        // serves both dialogs.
        View fragmentView = inflater
                .inflate(R.layout.lifeassured_dialog_layout
                        , null);

        setupViews(fragmentView);

        // Back presses and outside touches cannot close it; only the cancel button or a valid
        // selection does.
        setCancelable(false);

        builder.setView(fragmentView);

        return builder.create();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancelBtn)
        {
            dismiss();
        }
    }

    @Override
    public void onBankSelected(Bank bank) {
        // A null bank or missing listener leaves the dialog as it is and skips dismiss().
        if(bank!=null && listener!=null) {
            listener.onReasonSelected(bank);

            dismiss();
        }
    }

    /**
     * Required by RiderAdapter.OnRidersChangedListener; rider changes reported here are ignored.
     */
    @Override
    public void onRidersChanged(ArrayList<PolicyInfo> riders) {
        //we don't need this
    }
}
