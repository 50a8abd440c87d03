/*
 * Shows a message with a button that opens a portal URL in an external app, plus a cancel button.
 * newInstance stores the URL and message in the arguments, onCreate reads them back,
 * onCreateDialog inflates the layout and calls setupViews, and onClick launches the view intent.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AlertDialog;

import com.norvefen.app.hlmt360.R;

public class PortalLinkDialog extends AppCompatDialogFragment implements View.OnClickListener {

    private TextView messageText;
    private Button cancelButton;
    private LinearLayout portalButton;
    private String url = null;
    private String message = null;

    private void setupViews(View v) {
        messageText = (TextView) v.findViewById(R.id.msgTxt);
        cancelButton = (Button) v.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);
        // The portal button is a LinearLayout rather than a Button, but it takes the same click
        // listener.
        portalButton = (LinearLayout) v.findViewById(R.id.goToPortalBtn);
        portalButton.setOnClickListener(this);

        // Only the message is shown; the URL is kept for onClick.
        if (message != null)
            messageText.setText(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            url = getArguments().getString("url");
            message = getArguments().getString("msg");
        }
    }

    public static PortalLinkDialog newInstance(String url, String message) {

        PortalLinkDialog f = new PortalLinkDialog();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("msg", message);

        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater i = getActivity().getLayoutInflater();
        final View v = i.inflate(R.layout.first_time_login_dialog_layout,null);
        setupViews(v);
        // Back and outside touches are ignored, so only the two buttons close the dialog.
        setCancelable(false);
        builder.setView(v);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;

            case R.id.goToPortalBtn:

                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }

                try {
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browse);
                    // The dialog closes only after an app has accepted the intent. When none can,
                    // a toast is shown and the dialog stays open.
                    dismiss();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No application can handle this request.", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                break;
        }
    }
}
