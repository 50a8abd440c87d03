/*
 * Shows a non-cancelable dialog with one switch and an OK button, and reports the switch state to
 * the hosting activity when OK is tapped. onAttach takes the activity as the listener,
 * onCreateDialog inflates the layout and wires the button, onClick forwards the choice and closes
 * the dialog, and onDetach drops the listener reference, so a callback can only happen while the
 * dialog is attached.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;

import java.io.Serializable;

/**
 * @name BiometricPromptDialog
 * <p/>
 * @desc To show the option for the user to choose whether to turn on the biometric setting
 * <p/>
 */
public class BiometricPromptDialog extends AppCompatDialogFragment implements View.OnClickListener {

    public static BiometricPromptDialog newInstance() {

        BiometricPromptDialog instance = new BiometricPromptDialog();
        return instance;
    }

    private Switch bioSwitch;
    private Button okButton;

    private OnBiometricPromptListener promptListener;

    private void bindViews(View view) {

        bioSwitch = view.findViewById(R.id.bioSwitch);

        okButton = view.findViewById(R.id.okBtn);
        okButton.setOnClickListener(this);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement the listener, and any other host fails here at attach time, so
        // onClick can call the listener without a null check.
        if (context instanceof OnBiometricPromptListener) {
            promptListener = (OnBiometricPromptListener)context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBiometricPromptListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Cleared so that the dialog keeps no reference to the activity once it is detached.
        promptListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // create the builder and inflate the dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View promptDialogView = inflater.inflate(R.layout.biometric_prompt_dialog_layout, null);

        // bind views
        bindViews(promptDialogView);

        // Set whether the dialog is cancelable or not
        setCancelable(false);

        // setCancelable(false) above means a tap on OK is the only way this dialog closes itself.
        builder.setView(promptDialogView);

        return builder.create();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.okBtn:

                // There is one callback per OK tap, carrying true if the switch is on at that
                // moment and false otherwise; toggling the switch alone reports nothing.
                if (bioSwitch.isChecked()) {

                    promptListener.onBiometricSelected(true);
                } else {
                    promptListener.onBiometricSelected(false);
                }

                dismiss();

                break;
        }
    }


    /**
     * Implemented by the hosting activity, as onAttach enforces.
     */
    public interface OnBiometricPromptListener extends Serializable {

        void onBiometricSelected(boolean isOn);
    }
}
