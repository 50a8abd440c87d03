/*
 * Shows a non-cancelable list of TransactionType entries, flags those whose name equals a
 * preselected name, and reports the chosen entry to the host. newInstance stores the name and the
 * list in arguments. onCreate reads them, onAttach requires the host Context to implement
 * OnTransactionTypeSelectedListener, and onCreateDialog builds the view through initViews.
 * onTypeSelected forwards a type to the host and closes the dialog, while the cancel button only
 * closes it.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.norvefen.app.hlmt360.adapter.TransactionTypeAdapter;
import com.norvefen.app.hlmt360.model.TransactionType;

import java.util.ArrayList;

public class TransactionTypeDialog extends AppCompatDialogFragment implements TransactionTypeAdapter.OnTypeSelectedListener {

    public interface OnTransactionTypeSelectedListener{
        void onTransactionTypeSelected(TransactionType type);
    }

    private OnTransactionTypeSelectedListener listener;
    private RecyclerView typeRecycler;
    /**
     * Null when the arguments hold no list under "obj"; initViews then sets no layout manager or
     * adapter.
     */
    private ArrayList<TransactionType> transactionTypes;
    private String transactionType;
    private Button cancelButton;

    /**
     * These keys must match the ones read in onCreate(). Storing the list with putParcelableArrayList
     * requires TransactionType to be Parcelable.
     */
    public static TransactionTypeDialog newInstance(String transType, ArrayList<TransactionType> types){

        TransactionTypeDialog dialog = new TransactionTypeDialog();

        Bundle bundle = new Bundle();
        bundle.putString("transaction_selected", transType);
        bundle.putParcelableArrayList("obj", types);

        dialog.setArguments(bundle);
        return dialog;
    }

    private void initViews(View view){

        typeRecycler = (RecyclerView) view.findViewById(R.id.transactionTypeListing);

        cancelButton = (Button) view.findViewById(R.id.cancelBtn);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });

        if (!TextUtils.isEmpty(transactionType)){

            if (null != transactionTypes){

                // This is an exact, case-sensitive match: with names "Cash" and "Card" and "Card"
                // selected, Card gets true and Cash false. All flags are left as they were when no
                // name was given.
                for (TransactionType type:transactionTypes) {

                    if (type.getName().equals(transactionType)){

                        type.setSelected(true);
                    }else{

                        type.setSelected(false);
                    }
                }
            }
        }

        if (null != transactionTypes){

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            typeRecycler.setLayoutManager(linearLayoutManager);

            // The adapter receives this dialog as its OnTypeSelectedListener, together with the
            // same list whose flags were just set.
            TransactionTypeAdapter adapter = new TransactionTypeAdapter(getActivity(), transactionTypes, TransactionTypeDialog.this);
            typeRecycler.setHasFixedSize(true);

            typeRecycler.setAdapter(adapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getArguments()){

            transactionType = getArguments().getString("transaction_selected");
            transactionTypes = getArguments().getParcelableArrayList("obj");
        }

    }

    /**
     * Clears the reference taken in onAttach, so a selection after this point reaches no host.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.change_transaction_type_dialog_layout,null);
        initViews(view);

        // Back presses and outside taps are ignored, so the dialog closes through cancel or a
        // selection.
        setCancelable(false);

        builder.setView(view);

        return builder.create();
    }

    /**
     * The host is told first. If the listener was cleared, only dismiss() runs.
     */
    @Override
    public void onTypeSelected(TransactionType type) {

        if (null != listener){

            listener.onTransactionTypeSelected(type);
        }

        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The instanceof test replaces a cast-and-catch; a host without the interface fails with a
        // RuntimeException that names the context.
        if (context instanceof OnTransactionTypeSelectedListener){

            listener = (OnTransactionTypeSelectedListener)context;
        }else{
            throw new RuntimeException(context.toString()
                    + " must implement OnTransactionTypeSelectedListener");
        }
    }
}
