/*
 * A non-cancelable dialog that lists banks in a RecyclerView and narrows the list as the user
 * types. The bank list and the selected name travel in the arguments, while the listener lives in
 * a field set by newInstance or, failing that, taken from a parent fragment in onCreate. Each
 * filter pass marks as selected the matching bank whose name exactly equals selectedBank, and
 * hands the adapter the narrowed list; an empty query restores the full list. OK closes without
 * reporting a choice.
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.BankAdapter;
import com.norvefen.app.hlmt360.model.BankInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Searchable bank picker. The listener passed to newInstance receives the chosen bank, and the
 * bank whose name equals selectedBank is marked selected.
 */
public class BankListDialogFragment extends AppCompatDialogFragment implements View.OnClickListener, BankAdapter.BankItemClickListener, TextWatcher {

    private Button okButton;
    private RecyclerView recyclerView;
    private BankAdapter adapter;
    private AppCompatEditText searchEditText;

    private BankSelectListener listener;
    private ArrayList<BankInfo> banks;
    /**
     * Filled with every bank in initViews, then cleared and refilled on each non-empty query.
     */
    private ArrayList<BankInfo> filteredBanks = new ArrayList<>();
    private String selectedBank;

    public static BankListDialogFragment newInstance(ArrayList<BankInfo> banks, String selectedBank, BankSelectListener listener) {
        BankListDialogFragment f = new BankListDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("bank_listing", banks);
        // Held in a field, not in the Bundle; a recreated dialog takes the fragment that shows it.
        f.listener = listener;
        args.putString("bank_selected", selectedBank);
        f.setArguments(args);
        return f;
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.bankListing);
        searchEditText = v.findViewById(R.id.searchBankForm);
        searchEditText.addTextChangedListener(this);
        okButton = v.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
        // banks must be non-null here, because addAll throws on a null list.
        filteredBanks.addAll(banks);
        // With no selected name, each item keeps whatever selected flag it arrived with.
        if (!TextUtils.isEmpty(selectedBank) && filteredBanks != null) {
            for (BankInfo info : filteredBanks) {
                if (info.getBankName().equals(selectedBank)) {
                    info.setSelected(true);
                } else {
                    info.setSelected(false);
                }
            }
        }
        if (banks != null) {
            // The adapter takes a list of Object, so the banks are copied into a new list of that
            // type.
            ArrayList<Object> items = new ArrayList<>();
            items.addAll(filteredBanks);
            LinearLayoutManager managaer = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(managaer);
            adapter = new BankAdapter(items, getActivity(), this);
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            banks = getArguments().getParcelableArrayList("bank_listing");
            // A parent fragment is used only when newInstance gave no listener.
            if (listener == null && getParentFragment() instanceof BankSelectListener) {
                listener = (BankSelectListener) getParentFragment();
            }
            selectedBank = getArguments().getString("bank_selected");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.bank_list_dialog_layout, null);
        initViews(view);

        setCancelable(false);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.okBtn) {
            dismiss();
        }
    }

    @Override
    public void onItemClick(Object obj) {
        // Only BankInfo items are reported, but dismiss() runs on any item click.
        if (obj instanceof BankInfo && listener != null) {
            listener.onBankSelected((BankInfo) obj);
        }
        dismiss();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NO-OP.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Matching is a case-insensitive substring test on the bank name; for example, the query
        // "AB" keeps a bank named "Qabx".
        if (!TextUtils.isEmpty(searchEditText.getText().toString())) {
            // Until initViews has built the adapter, a non-empty query changes nothing.
            if (adapter != null) {
                filteredBanks.clear();
                for (BankInfo info : banks) {
                    if (info.getBankName().toLowerCase().contains(searchEditText.getText().toString().toLowerCase())) {
                        // Selection flags are reset only for banks that match the query; banks
                        // that don't match keep their flags until they match again.
                        if (info.getBankName().equals(selectedBank)) {
                            info.setSelected(true);
                        } else {
                            info.setSelected(false);
                        }
                        filteredBanks.add(info);
                    }
                }
                adapter.updateList(filteredBanks);
            }
        } else {
            // Clearing the query shows the full list again without re-marking selection.
            adapter.updateList(banks);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // NO-OP.
    }

    public interface BankSelectListener extends Serializable {
        /**
         * Called from this dialog only with a BankInfo, once per tap, before the dialog closes.
         */
        void onBankSelected(Object obj);
    }
}
