/*
 * Shows a non-cancelable confirmation dialog with two buttons and reports the choice to the
 * hosting activity through OnOkClickListener. newInstance stores the survey flag, title and
 * description in the arguments Bundle, and onCreate reads them back into fields. onCreateDialog
 * then inflates the layout and calls bindViews, which wires the buttons and fills the text from
 * those fields. The listener comes only from the context given to onAttach, so attaching must
 * happen before a press can be reported, and onDetach clears it again.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;

public class ConfirmDialog extends AppCompatDialogFragment {

    private TextView titleView;
    private boolean isSurvey = false;
    private String title;
    private String description;
    private TextView messageView;
    private Button okButton;
    private Button cancelButton;
    private OnOkClickListener listener;

    public interface OnOkClickListener {
        // Receives false from the OK button and true from the cancel button.
        void onOkClicked(boolean confirm);
    }

    /**
     * Nothing is put in a Bundle here. isSurvey is read only from the Bundle in onCreate and defaults to
     * false, so this instance takes the non-survey path.
     */
    public static ConfirmDialog newEmptyInstance() {
        ConfirmDialog fragment = new ConfirmDialog();
        return fragment;
    }

    /**
     * The values go into the arguments Bundle rather than fields, so onCreate can read them back
     * when the framework recreates the fragment.
     */
    public static ConfirmDialog newInstance(boolean isSurvey, String title, String
            description) {
        ConfirmDialog fragment = new ConfirmDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_survey", isSurvey);
        bundle.putString("title", title);
        bundle.putString("description", description);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.titleTxt);
        messageView = (TextView) view.findViewById(R.id.msgTxt);
        okButton = (Button) view.findViewById(R.id.OKBtn);
        cancelButton = (Button) view.findViewById(R.id.cancelBtn);


        // Both buttons do nothing while no listener is attached. dismiss() runs only after the
        // listener has returned.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClicked(false);
                    dismiss();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClicked(true);
                    dismiss();
                }
            }
        });



        // In survey mode an empty title leaves titleView at its layout visibility, and an empty
        // description leaves the layout's message text. Html.fromHtml renders markup, so
        // "<b>Hi</b>" shows as a bold Hi.
        if (isSurvey) {
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
            }
            if (!TextUtils.isEmpty(description)) {
                messageView.setText(Html.fromHtml(description));
            }
            okButton.setText("Ok, go on then");
            cancelButton.setText("Skip");
        } else {
            // Outside survey mode the title and description arguments are ignored, and a fixed
            // message replaces whatever the layout held.
            titleView.setVisibility(View.GONE);
            messageView.setText("E-Medical Card is available. Please proceed to My Medical Card to download.\n\nDo you wish to proceed with Reprint / Replacement of Medical Card?");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host activity that lacks the interface fails here with a RuntimeException, before any
        // button can be pressed.
        if (context instanceof OnOkClickListener) {
            listener = (OnOkClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnOkClickListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as from newEmptyInstance, the fields keep their defaults: isSurvey
        // false and both strings null.
        if (getArguments() != null) {
            isSurvey = getArguments().getBoolean("is_survey", false);
            title = getArguments().getString("title");
            description = getArguments().getString("description");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference stops the buttons from calling into an activity the fragment has
        // left.
        listener = null;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.medical_card_popup_dialog, null);
        bindViews(view);
        // With cancelling off, back presses and outside taps do not close the dialog, so it ends
        // only through the two buttons.
        setCancelable(false);
        builder.setView(view);
        return builder.create();
    }
}
