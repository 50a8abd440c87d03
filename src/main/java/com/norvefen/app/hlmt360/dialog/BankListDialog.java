/*
 * Shows a non-cancelable dialog listing Address entries, marks those whose country matches a
 * preselected name, and filters the list by country as the user types. newInstance packs the list
 * and the selected name into arguments and keeps the listener in a field. onCreate unpacks them,
 * then onCreateDialog builds the view through initViews, which fills filteredBanks and binds a
 * BankAdapter. Each keystroke runs onTextChanged, which rebuilds filteredBanks from banks and
 * pushes the result to the adapter. A row tap goes through onItemClick to the listener and closes
 * the dialog; the OK button only closes it.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.BankAdapter;
import com.norvefen.app.hlmt360.model.Address;

import java.io.Serializable;
import java.util.ArrayList;

public class BankListDialog extends AppCompatDialogFragment implements View.OnClickListener, BankAdapter.BankItemClickListener, TextWatcher {

    /**
     * The listener is held in a field, not in the bundle; a recreated dialog takes the fragment
     * that shows it.
     */
    public interface OnBankSelectedListener extends Serializable {

        void onBankSelected(Object country);
    }

    private OnBankSelectedListener listener;
    private RecyclerView bankRecycler;
    private ArrayList<Address> banks;
    /**
     * Starts empty and serves as the working list: initViews copies banks into it, and each
     * non-empty search clears it and refills it from banks, keeping their original order.
     */
    private ArrayList<Address> filteredBanks = new ArrayList<>();
    private String selectedCountry;
    private BankAdapter bankAdapter;
    private AppCompatEditText searchField;
    private Button okButton;

    /**
     * These keys must match the ones read in onCreate(). selCountry is compared with each Address's
     * country, ignoring case.
     */
    public static BankListDialog newInstance(ArrayList<Address> countries, String selCountry, OnBankSelectedListener listener) {

        BankListDialog dialog = new BankListDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("country_listing", countries);
        dialog.listener = listener;
        bundle.putString("country_selected", selCountry);

        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view) {

        bankRecycler = (RecyclerView) view.findViewById(R.id.bankListing);

        searchField = (AppCompatEditText) view.findViewById(R.id.searchBankForm);
        searchField.addTextChangedListener(this);

        okButton = (Button) view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);

        // Relies on onCreate having already set banks and selectedCountry; initViews is reached
        // from onCreateDialog, which the framework calls after onCreate.
        filteredBanks.addAll(banks);

        if (!TextUtils.isEmpty(selectedCountry)) {

            if (null != filteredBanks) {

                // Every entry gets its flag set, not only the match: with Kenya and Peru and
                // selCountry "peru", Kenya ends false and Peru true. The loop is skipped when no
                // country was given, so flags then stay as they arrived.
                for (Address address : filteredBanks) {

                    if (address.getCountry().equalsIgnoreCase(selectedCountry)) {

                        address.setSelected(true);
                    } else {

                        address.setSelected(false);
                    }
                }
            }
        }

        if (null != banks) {

            // BankAdapter is built from a list of Object, so the Address entries are copied into a
            // new list of that type.
            ArrayList<Object> objs = new ArrayList<>();
            objs.addAll(filteredBanks);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            bankRecycler.setLayoutManager(linearLayoutManager);

            bankAdapter = new BankAdapter(objs, getActivity(), BankListDialog.this);
            bankRecycler.setHasFixedSize(true);

            bankRecycler.setAdapter(bankAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()) {

            banks = getArguments().getParcelableArrayList("country_listing");
            // A listener passed to newInstance takes precedence; the parent fragment is consulted
            // only when the field is still null.
            if (listener == null && getParentFragment() instanceof BankListDialog.OnBankSelectedListener) {
                listener = (BankListDialog.OnBankSelectedListener) getParentFragment();
            }
            selectedCountry = getArguments().getString("country_selected");


        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.bank_list_dialog_layout, null);
        initViews(view);

        // Back presses and outside taps no longer close the dialog, so within this class it closes
        // only through OK or a row tap.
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
     * Only Address taps reach the listener; every tap then calls dismiss().
     */
    @Override
    public void onItemClick(Object obj) {

        if (obj instanceof Address) {

            if (null != listener) {

                listener.onBankSelected((Address) obj);
            }
        }

        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        if (!TextUtils.isEmpty(searchField.getText())) {

            if (null != bankAdapter) {

                filteredBanks.clear();

                // Matching is a substring test on the lower-cased country, so typing "an" keeps
                // Japan and Canada but drops Peru. Each kept entry's flag is reset against
                // selectedCountry, as in initViews.
                for (Address address : banks) {

                    // Case-insensitive match of the country against the search text
                    if (address.getCountry().toLowerCase().contains(searchField.getText().toString().toLowerCase())) {

                        if (address.getCountry().equalsIgnoreCase(selectedCountry)) {

                            address.setSelected(true);
                        } else {

                            address.setSelected(false);
                        }

                        filteredBanks.add(address);
                    }
                }

                bankAdapter.updateItems(filteredBanks);
            }

        } else {

            // An empty field restores the full banks list, and the selected flags stay as the last
            // search left them.
            bankAdapter.updateItems(banks);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
