/*
 * Shows a list of claim forms passed in as a parcelable list, with a single OK button that closes
 * the dialog. newInstance stores the list in the arguments, onCreate reads it back, and
 * onCreateDialog calls setupViews, which sorts it and binds it to a ClaimFormAdapter.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.ClaimFormAdapter;
import com.norvefen.app.hlmt360.model.FormInfo;

import java.util.ArrayList;
import java.util.Collections;

public class FileListDialog extends AppCompatDialogFragment {

    private RecyclerView recyclerView;
    private Button okButton;
    private ArrayList<FormInfo> claimFiles;

    private void setupViews(View v) {
        okButton = (Button) v.findViewById(R.id.okBtn);
        recyclerView = (RecyclerView) v.findViewById(R.id.fileListing);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // claimFiles is null only when the arguments are missing; then no adapter is set and the
        // list shows nothing.
        if (claimFiles != null) {
            // Sorts the shared list in place using FormInfo's compareTo before the adapter sees
            // it.
            Collections.sort(claimFiles);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            RecyclerView.Adapter adapter = new ClaimFormAdapter(getActivity(), claimFiles);
            // Lets the RecyclerView skip re-measuring itself when items change.
            recyclerView.setHasFixedSize(true);
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater i = getActivity().getLayoutInflater();
        final View v = i.inflate(R.layout.file_list_item_layout,null);
        setupViews(v);
        // Back and outside touches are ignored, so OK is the only way to close the dialog.
        setCancelable(false);
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The key matches the one written in newInstance.
            claimFiles = getArguments().getParcelableArrayList("claim_form_data");
        }
    }

    public static FileListDialog newInstance(ArrayList<FormInfo> formInfoList) {

        FileListDialog f = new FileListDialog();
        Bundle args = new Bundle();
        args.putParcelableArrayList("claim_form_data", formInfoList);

        f.setArguments(args);

        return f;
    }
}
