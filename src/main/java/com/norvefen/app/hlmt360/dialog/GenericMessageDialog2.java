/*
 * Shows a message, rendered as HTML, with one button that closes the dialog. newInstance stores
 * the text in the arguments, onCreate reads it back, and onCreateDialog inflates the layout and
 * fills it through setupViews.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AlertDialog;

import com.norvefen.app.hlmt360.R;

public class GenericMessageDialog2 extends AppCompatDialogFragment implements View.OnClickListener {

    private TextView messageText;
    private Button cancelButton;
    private String message = null;



    private void setupViews(View v) {
        messageText = (TextView) v.findViewById(R.id.msgTxt);
        cancelButton = (Button) v.findViewById(R.id.cancelBtn);

        cancelButton.setOnClickListener(this);

        // Html.fromHtml turns tags such as <b> into styled text. A null message keeps the layout's
        // default text.
        if (message != null)
            messageText.setText(Html.fromHtml(message));
    }

    public static GenericMessageDialog2 newInstance(String message) {

        GenericMessageDialog2 f = new GenericMessageDialog2();
        Bundle args = new Bundle();
        args.putString("msg", message);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            message = getArguments().getString("msg");
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater i = getActivity().getLayoutInflater();
        final View v = i.inflate(R.layout.generic_dialog_fragment_layout,null);
        setupViews(v);
        // Back and outside touches are ignored, so the cancel button is the only way out.
        setCancelable(false);
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button is registered with this listener.
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }
}
