/*
 * Lets the user pick one of three tax-residency options and tells the host activity when the Next
 * step may be enabled. Clicks mark exactly one button as selected and report true through
 * OnEnableNextListener. The host later reads getSelectedType for a code or resets with
 * clearSelection. The buttons' selected flags are the only record of the choice, so the view must
 * be created before either method is called.
 */
package com.norvefen.app.hlmt360.declaration;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.R;

public class CrsDeclarationFragment extends Fragment implements View.OnClickListener {

    private TextView importantNoteText;

    private Button residentButton, nonResidentButton, nonMalaysiaButton;
    /**
     * Set in onAttach from the host context and cleared in onDetach, so every use must check it
     * for null.
     */
    private OnEnableNextListener listener;

    /**
     * Runs from onCreateView; until it has run, the button fields are null and getSelectedType and
     * clearSelection would throw.
     */
    private void bindViews(View view) {
        residentButton = (Button) view.findViewById(R.id.malaysianTxResidentBtn);
        nonResidentButton = (Button) view.findViewById(R.id.malaysianNonMalaysianBtn);
        nonMalaysiaButton = (Button) view.findViewById(R.id.nonMalaysiaBtn);

        importantNoteText = (TextView) view.findViewById(R.id.importantNoteTxt);
        // The note is parsed as HTML, so the anchor tag is shown as styled text rather than as raw
        // markup.
        importantNoteText.setText(Html.fromHtml("1. For definition of Malaysia tax resident, refer to the link: <a href=http://www.hasil.gov.my>http://www.hasil.gov.my</a>"));

        residentButton.setOnClickListener(this);
        nonResidentButton.setOnClickListener(this);
        nonMalaysiaButton.setOnClickListener(this);
    }

    /**
     * Creates the fragment with an empty argument bundle; no options are passed in.
     */
    public static CrsDeclarationFragment newInstance() {
        CrsDeclarationFragment fragment = new CrsDeclarationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_crs, container, false);

        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Each branch selects exactly one button and clears the other two, so at most one is ever
        // selected. The null check covers clicks that arrive after onDetach has cleared the listener.
        switch (v.getId()) {
            case R.id.malaysianNonMalaysianBtn:
                residentButton.setSelected(false);
                nonResidentButton.setSelected(true);
                nonMalaysiaButton.setSelected(false);
                if (listener != null) listener.onEnableNextChanged(true);
                break;

            case R.id.malaysianTxResidentBtn:
                residentButton.setSelected(true);
                nonResidentButton.setSelected(false);
                nonMalaysiaButton.setSelected(false);
                if (listener != null) listener.onEnableNextChanged(true);
                break;

            case R.id.nonMalaysiaBtn:
                residentButton.setSelected(false);
                nonResidentButton.setSelected(false);
                nonMalaysiaButton.setSelected(true);
                if (listener != null) listener.onEnableNextChanged(true);
                break;
        }
    }

    /**
     * Checks the buttons in a fixed order and returns the code of the first selected one. Because
     * onClick keeps at most one selected, the order does not change the result. For example, after
     * a click on nonMalaysiaBtn this returns "3", and with nothing selected it returns an empty
     * string.
     */
    public String getSelectedType() {
        if (residentButton.isSelected()) {
            return "1";
        } else if (nonResidentButton.isSelected()) {
            return "2";
        } else if (nonMalaysiaButton.isSelected()) {
            return "3";
        } else {
            return "";
        }
    }

    /**
     * Only clears the selected flags and does not call the listener, so the host keeps whatever
     * Next state was last reported.
     */
    public void clearSelection() {
        residentButton.setSelected(false);
        nonResidentButton.setSelected(false);
        nonMalaysiaButton.setSelected(false);
    }

    /**
     * Throws when the host does not implement the interface, so this fragment can only be attached
     * to such hosts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEnableNextListener) listener = (OnEnableNextListener) context;
        else throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
    }

    /**
     * Implemented by the host activity; onClick only ever passes true.
     */
    public interface OnEnableNextListener {
        void onEnableNextChanged(boolean enabled);
    }
}
