package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.PhoneUtils;

/**
 * @name CallSupportDialog
 * <p/>
 * @desc Dialog and listener for the call support feature
 * <p/>
 */
public class CallSupportDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Both values go into the arguments under "phone_num" and "msg". onCreate reads them back with the
     * same keys, so renaming a key on one side breaks the link. Either value may be null.
     */
    public static CallSupportDialog newInstance(String phoneNumber, String msg) {

        CallSupportDialog instance = new CallSupportDialog();

        Bundle instanceArgs = new Bundle();
        instanceArgs.putString("phone_num", phoneNumber);
        instanceArgs.putString("msg", msg);
        instance.setArguments(instanceArgs);

        return instance;
    }

    private Button cancelButton;
    private LinearLayout callLayout;
    private TextView phoneText, msgText;

    private String phoneNumber = null, message = null;


    private void bindViews(View view) {

        msgText = view.findViewById(R.id.msgTxt);

        phoneText = view.findViewById(R.id.phoneNo);

        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(this);

        callLayout = view.findViewById(R.id.callPlaceholder);
        callLayout.setOnClickListener(this);

        // A null message or phone number leaves the layout's own text in place.
        if (message != null) {
            msgText.setText(message);
        }

        if (phoneNumber != null) {
            phoneText.setText(phoneNumber);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phone_num");
            message = getArguments().getString("msg");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // create the builder and inflate the dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View callDialogView = inflater.inflate(R.layout.call_support_dialog_fragment, null);

        // bind views
        bindViews(callDialogView);

        // Set whether the dialog is cancelable or not
        setCancelable(false);

        builder.setView(callDialogView);

        return builder.create();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.callPlaceholder:

                // With no phone number, the tap only reaches dismiss().
                if (phoneNumber != null) {

                    PackageManager packageManager = getActivity().getPackageManager();
                    // Devices without telephony get a toast instead of the dial intent.
                    if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {

                        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in
                        // rather than placing the call, so no call permission is needed.
                        Intent callIntent = new Intent(Intent.ACTION_VIEW);
                        Uri data = Uri.parse("tel:" + PhoneUtils.formatPhoneNumber(phoneNumber));
                        callIntent.setData(data);
                        startActivity(callIntent);
                    } else {

                        Toast.makeText(getActivity(), "Your device does not support phone calls", Toast.LENGTH_LONG).show();
                    }
                }

                // Close the dialog after we clicked the phone number
                dismiss();

                break;

            case R.id.cancelBtn:

                dismiss();
                break;
        }

    }
}
