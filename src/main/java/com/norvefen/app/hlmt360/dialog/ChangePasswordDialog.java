/*
 * Collects the old, new and confirm passwords, checks them locally and, when every check passes,
 * sends them through ApiRequests.changePassword together with the stored authorization header. Two
 * flags read in onCreate decide the wiring: in tablet mode only the save control is bound, and
 * otherwise the cancel, save and update buttons are bound. Reset mode also swaps the normal button
 * row for the reset row. The dialog passes itself to the request, and showError puts a given
 * message on the old-password field. show is overridden to commit with state loss allowed.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;

/**
 * @name ChangePasswordDialog
 * <p/>
 * @desc Dialog and listener for the change password feature
 * <p/>
 */
public class ChangePasswordDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Both flags go into the arguments and are read back in onCreate(). A missing key defaults to false.
     */
    public static ChangePasswordDialog newInstance(boolean isResetPassword, boolean isTabletDevice) {

        ChangePasswordDialog instance = new ChangePasswordDialog();

        Bundle instanceArgs = new Bundle();
        instanceArgs.putBoolean("reset_password", isResetPassword);
        instanceArgs.putBoolean("is_tablet", isTabletDevice);
        instance.setArguments(instanceArgs);

        return instance;
    }

    private EditText existingPasswordField, newPasswordField, confirmPasswordField;
    private LinearLayout saveButtonLayout;
    private Button cancelButton, saveButton, updateButton;
    private LinearLayout normalUpdateLayout, resetPasswordLayout;

    /**
     * Both flags are set in onCreate from the arguments and must be known before bindViews, which
     * branches on them.
     */
    private boolean resetPasswordMode = false;
    private boolean tabletMode = false;

    private void bindViews(View view) {

        existingPasswordField = view.findViewById(R.id.existingPasswordTxt);
        existingPasswordField.setTypeface(Typeface.DEFAULT);
        existingPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        newPasswordField = view.findViewById(R.id.newPasswordTxt);
        newPasswordField.setTypeface(Typeface.DEFAULT);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        confirmPasswordField = view.findViewById(R.id.confirmPasswordTxt);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());

        if (tabletMode) {

            // this is only for save button
            RelativeLayout saveButtonPlaceholder = view.findViewById(R.id.normalUpdatePlaceholder);

            // The tablet branch looks up saveBtn as a LinearLayout and the phone branch looks it
            // up as a Button, so each layout must declare that id with the matching type or the
            // lookup fails.
            saveButtonLayout = view.findViewById(R.id.saveBtn);
            saveButtonLayout.setOnClickListener(this);

        } else {

            // this is for cancel and confirm button in the dialog layout
            normalUpdateLayout = view.findViewById(R.id.normalUpdatePlaceholder);
            resetPasswordLayout = view.findViewById(R.id.resetPasswordPlaceholder);

            cancelButton = view.findViewById(R.id.cancelBtn);
            cancelButton.setOnClickListener(this);

            saveButton = view.findViewById(R.id.saveBtn);
            saveButton.setOnClickListener(this);

            updateButton = view.findViewById(R.id.updateBtn);
            updateButton.setOnClickListener(this);
        }


        // The two row layouts are only bound in the non-tablet branch, so the swap is limited to
        // that case. On a tablet, reset mode changes nothing here.
        if (resetPasswordMode && !tabletMode) {

            if (normalUpdateLayout.getVisibility() == View.VISIBLE) {
                normalUpdateLayout.setVisibility(View.GONE);
            }

            if (resetPasswordLayout.getVisibility() == View.GONE) {
                resetPasswordLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void show(FragmentManager manager, String tag) {

        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state. If the transaction still throws IllegalStateException, the dialog is simply
            // not shown.
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing key defaults to false, which selects the normal, non-tablet wiring.
            resetPasswordMode = getArguments().getBoolean("reset_password", false);
            tabletMode = getArguments().getBoolean("is_tablet", false);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // create the builder and inflate the dialog layout
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View changePasswordDialogView = inflater.inflate(R.layout.change_password_dialog_fragment_layout, null);

        // bind views
        bindViews(changePasswordDialogView);

        // Set whether the dialog is cancelable or not
        setCancelable(false);

        builder.setView(changePasswordDialogView);

        return builder.create();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Save and update share one validation path, so either button submits the same three
            // fields.
            case R.id.saveBtn:
            case R.id.updateBtn:

                // There is one flag per field, in the order old, new, confirm. A field clears its
                // flag when it is empty or, for the two new-password fields, when it fails the
                // pattern.
                boolean[] isTextSatisfiedArr = new boolean[]{true, true, true};

                EditText[] editTextArr = new EditText[]{existingPasswordField, newPasswordField, confirmPasswordField};

                // check if each password field contains text
                for (EditText editText : editTextArr) {

                    // Every field is checked before any decision is made, so all empty fields show
                    // their errors on the same tap.
                    if (TextUtils.isEmpty(editText.getText().toString())) {

                        switch (editText.getId()) {
                            case R.id.existingPasswordTxt:

                                editText.setError("Please enter your old password");

                                isTextSatisfiedArr[0] = false;
                                break;
                            case R.id.newPasswordTxt:

                                editText.setError("Please enter new password");

                                isTextSatisfiedArr[1] = false;
                                break;
                            case R.id.confirmPasswordTxt:

                                editText.setError("Please re-enter your password");

                                isTextSatisfiedArr[2] = false;
                                break;
                        }
                    } else {

                        // check if the password has at least 6 characters with a digit, a lower case and an upper case letter
                        String passwordPatternStr = "^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,}$";

                        // The old password only has to be non-empty; the pattern applies only to
                        // the new and confirm fields. It needs at least six characters, with at
                        // least one digit, one lowercase and one uppercase letter. For example,
                        // "Abc123" passes, "abc123" fails for lack of an uppercase letter, and
                        // "Ab1" fails on length.
                        if (editText.getId() != R.id.existingPasswordTxt && !editText.getText().toString().matches(passwordPatternStr)) {

                            switch (editText.getId()) {
                                case R.id.existingPasswordTxt:

                                    editText.setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");

                                    isTextSatisfiedArr[0] = false;
                                    break;
                                case R.id.newPasswordTxt:

                                    editText.setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");

                                    isTextSatisfiedArr[1] = false;
                                    break;
                                case R.id.confirmPasswordTxt:

                                    editText.setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");

                                    isTextSatisfiedArr[2] = false;
                                    break;
                            }
                        }
                    }
                }

                // The match check runs whatever the per-field flags say, so a mismatch error can
                // appear alongside other errors. The request goes out only when the two texts
                // match and all three flags are still true.
                if (newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {

                    // everything is filled in accordingly, call the request
                    if (isTextSatisfiedArr[0] && isTextSatisfiedArr[1] && isTextSatisfiedArr[2]) {

                        // call the request
                        ApiRequests.changePassword(getActivity(),
                                this,
                                AppSingleton.getInstance().getAuthorizationHeader(),
                                existingPasswordField.getText().toString(),
                                newPasswordField.getText().toString(),
                                confirmPasswordField.getText().toString());
                    }
                } else {

                    // A mismatch sets only this error and leaves the flags untouched, and no
                    // request is made on this tap.
                    confirmPasswordField.setError("New password does not match with Confirm password");
                }

                break;
            // Only the phone wiring binds a cancel button, and it closes the dialog without
            // sending anything.
            case R.id.cancelBtn:

                dismiss();
                break;
        }
    }

    /**
     * Works only after onCreateDialog has bound existingPasswordField. The message is always shown
     * on the old-password field, whatever it is about.
     */
    public void showError(String errorStr) {

        existingPasswordField.setError(errorStr);
    }
}
