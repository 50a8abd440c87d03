/*
 * Shows a non-cancelable dialog with a title and a list of MainSubItem claims, and marks those
 * whose main name equals a preselected value. newInstance puts the list, the selection and the
 * title in arguments and keeps the listener in a field. onCreate reads them back, and
 * onCreateDialog inflates the layout and calls initViews, which sets the selection flags and binds
 * a BankAdapter. Tapping a row passes the item to the listener and closes the dialog; OK only
 * closes it.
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
import com.norvefen.app.hlmt360.adapter.BankAdapter;
import com.norvefen.app.hlmt360.model.MainSubItem;

import java.io.Serializable;
import java.util.ArrayList;

public class ClaimDialog extends AppCompatDialogFragment implements View.OnClickListener, BankAdapter.BankItemClickListener {

    /**
     * The listener is held in a field, not in the bundle; a recreated dialog takes the fragment
     * that shows it.
     */
    public interface OnClaimSelectedListener extends Serializable {

        void onClaimSelected(MainSubItem claim);
    }

    private OnClaimSelectedListener listener;
    private RecyclerView claimRecycler;
    /**
     * Starts as an empty list, but onCreate replaces it with whatever the arguments hold under
     * "claim_listing", which is null if that key is absent.
     */
    private ArrayList<MainSubItem> claims = new ArrayList<>();
    private String selectedClaim, title;
    private BankAdapter claimAdapter;
    private Button okButton;
    private TextView titleView;

    /**
     * These keys must match the ones read in onCreate(). selectedClaim is compared with each item's main
     * name.
     */
    public static ClaimDialog newInstance(String title, ArrayList<MainSubItem> claims, String selectedClaim, OnClaimSelectedListener listener) {

        ClaimDialog dialog = new ClaimDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("claim_listing", claims);
        dialog.listener = listener;
        bundle.putString("claim_selected", selectedClaim);
        bundle.putString("claim_title", title);

        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {

        claimRecycler = (RecyclerView) view.findViewById(R.id.claimListing);

        okButton = (Button) view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.titleTxt);
        titleView.setText(title);

        if (!TextUtils.isEmpty(selectedClaim)) {

            if (null != claims) {

                // The match is case-sensitive, and an item with an empty or null main name is
                // deselected. For example, names "Dental", "dental" and "" with selectedClaim
                // "Dental" give true, false and false. The whole loop is skipped when no selection
                // was given.
                for (MainSubItem claim : claims) {

                    if (!TextUtils.isEmpty(claim.getMainName())) {
                        if (claim.getMainName().equals(selectedClaim)) {

                            claim.setSelected(true);
                        } else {

                            claim.setSelected(false);
                        }
                    } else {
                        claim.setSelected(false);
                    }
                }
            }
        }

        if (null != claims) {

            // BankAdapter is constructed with a list of Object, so the claims are copied into a
            // new list before binding.
            ArrayList<Object> objs = new ArrayList<>();
            objs.addAll(claims);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            claimRecycler.setLayoutManager(linearLayoutManager);

            claimAdapter = new BankAdapter(objs, getActivity(), ClaimDialog.this);
            claimRecycler.setHasFixedSize(true);

            claimRecycler.setAdapter(claimAdapter);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {

            claims = getArguments().getParcelableArrayList("claim_listing");
            // The parent fragment is used only when no listener was set through newInstance.
            if (listener == null && getParentFragment() instanceof ClaimDialog.OnClaimSelectedListener) {
                listener = (ClaimDialog.OnClaimSelectedListener) getParentFragment();
            }
            selectedClaim = getArguments().getString("claim_selected");
            title = getArguments().getString("claim_title");

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.claim_main_dialog_layout, null);
        initViews(view);

        // Back presses and outside taps are ignored, so the dialog closes through OK or a row tap.
        setCancelable(false);

        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.okBtn) {

            dismiss();
        }

    }

    /**
     * Only MainSubItem taps reach the listener; every tap then calls dismiss().
     */
    @Override
    public void onItemClick(Object obj) {

        if (obj instanceof MainSubItem) {

            if (null != listener) {

                listener.onClaimSelected((MainSubItem) obj);
            }
        }

        dismiss();
    }
}
