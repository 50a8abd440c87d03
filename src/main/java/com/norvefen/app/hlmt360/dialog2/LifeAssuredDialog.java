package com.norvefen.app.hlmt360.dialog2;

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
import com.norvefen.app.hlmt360.adapter.StringListAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Single-choice dialog listing life assured names. A non-empty pick is handed to the listener, and
 * only then does dismiss() run.
 */
public class LifeAssuredDialog extends AppCompatDialogFragment
        implements View.OnClickListener,
        StringListAdapter.OnStringSelectedListener
{
    private RecyclerView listView;
    private Button cancelButton;
    private String selectedName = null;
    private TextView titleView;

    /**
     * newInstance holds the listener in a field, not in the arguments Bundle; a recreated dialog
     * takes the fragment that shows it.
     */
    public interface LifeAssuredSelectListener extends Serializable {
        void onNameSelected(String name);
    }

    private LifeAssuredSelectListener listener;
    private ArrayList<String> lifeAssuredNames;

    private void setupViews(View fragmentView) {
        listView = fragmentView.findViewById(R.id.policyListing);
        cancelButton = fragmentView.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        titleView = fragmentView.findViewById(R.id.titleTxt);

        // With a null names list no adapter or layout manager is set, so only the cancel button
        // does anything.
        if(lifeAssuredNames!=null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            listView.setLayoutManager(layoutManager);
            StringListAdapter adapter = new StringListAdapter(getActivity(), selectedName, lifeAssuredNames, this);
            listView.setHasFixedSize(true);
            listView.setAdapter(adapter);
        }
        titleView.setText("Life Assured Name");
    }

    public static LifeAssuredDialog newInstance(String selectedName, ArrayList<String> lifeAssuredNameObj, LifeAssuredSelectListener okClickListener)
    {
        LifeAssuredDialog frag = new LifeAssuredDialog();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate(); a mismatch leaves the field null.
        args.putStringArrayList("life_assured_name_obj", lifeAssuredNameObj);
        frag.listener = okClickListener;
        args.putString("selected_name", selectedName);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() is null the names list stays null and selectedName keeps its null
        // default.
        if(getArguments()!=null) {
            lifeAssuredNames = getArguments().getStringArrayList("life_assured_name_obj");
            selectedName = getArguments().getString("selected_name");
            if (this.listener == null && getParentFragment() instanceof LifeAssuredSelectListener) {
                this.listener = (LifeAssuredSelectListener) getParentFragment();
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View fragmentView = inflater
                .inflate(R.layout.lifeassured_dialog_layout
                        , null);

        setupViews(fragmentView);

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
    public void onItemSelected(String text) {
        // A null or empty name, or a missing listener, leaves the dialog as it is and skips dismiss().
        if(!TextUtils.isEmpty(text) && listener!=null) {
            listener.onNameSelected(text);

            dismiss();
        }
    }
}
