/*
 * Shows a change-password form with three masked fields and, when save is tapped, checks them
 * locally before sending the change to the server through ApiRequests.changePassword. bindViews
 * runs from onViewCreated. It fills the three field references and routes save taps to onClick, so
 * onClick, clearFields and setExistingPasswordError all need the view to exist first. onClick
 * checks every field for emptiness and the two new fields for strength, marks each failure with
 * setError, then compares the new and confirm values. The request goes out only when all three
 * fields pass and the two new values match.
 */
package com.norvefen.app.hlmt360.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener {

    /**
     * These three fields stay null until bindViews runs, and every public method here reads them
     * directly, so callers must wait until the view has been created.
     */
    private EditText existingPasswordField;
    private EditText newPasswordField;
    private EditText confirmPasswordField;
    private View saveButton;

    public ChangePasswordFragment() {
        new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        super.onLongPress(e);
                    }
                });
    }

    /**
     * Each password field gets the default typeface and a PasswordTransformationMethod, so typed
     * characters are masked. The fragment itself is the click listener, so taps on saveBtn arrive
     * in onClick.
     */
    private void bindViews(View view){
        existingPasswordField = (EditText) view.findViewById(R.id.existingPasswordTxt);
        existingPasswordField.setTypeface(Typeface.DEFAULT);
        existingPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        newPasswordField = (EditText) view.findViewById(R.id.newPasswordTxt);
        newPasswordField.setTypeface(Typeface.DEFAULT);
        newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        confirmPasswordField = (EditText) view.findViewById(R.id.confirmPasswordTxt);
        confirmPasswordField.setTypeface(Typeface.DEFAULT);
        confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
        saveButton = view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
    }

    /**
     * Stores the reset flag under "reset_password" in the arguments bundle, which the framework
     * restores when it re-creates the fragment, so the flag survives configuration changes.
     */
    public static ChangePasswordFragment newInstance(boolean isReset) {

        ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
        Bundle args = new Bundle();
        args.putBoolean("reset_password", isReset);
        changePasswordFragment.setArguments(args);
        return changePasswordFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_password_dialog_fragment_layout, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getBoolean("reset_password", false);
        }
    }

    /**
     * Public so code outside the fragment can put a message on the old-password field; it needs
     * bindViews to have run.
     */
    public void setExistingPasswordError(String message){
        existingPasswordField.setError(message);
    }

    @Override
    public void onClick(View view) {
        // The save and updateBtn cases run the same checks and the same request; only saveBtn is
        // given this listener in bindViews.
        switch (view.getId()) {
            case R.id.saveBtn: {
                // validity[0], [1] and [2] track the old, new and confirm fields in the same order
                // as editTexts; each starts true and can only be turned false.
                boolean validity[] = {true, true, true};
                EditText editTexts[] = {existingPasswordField, newPasswordField, confirmPasswordField};
                // All three fields are checked on every tap rather than stopping at the first
                // failure, so each bad field shows its own error at once.
                for (int i = 0; i < editTexts.length; i++) {
                    // An empty field gets a prompt specific to that field; the switch keys on the
                    // view id, not the loop index.
                    if (TextUtils.isEmpty(editTexts[i].getText().toString())) {
                        switch (editTexts[i].getId()) {
                            case R.id.existingPasswordTxt: {
                                editTexts[i].setError("Please enter your old password");
                                validity[0] = false;
                            }
                            break;
                            case R.id.newPasswordTxt: {
                                editTexts[i].setError("Please enter new password");
                                validity[1] = false;
                            }
                            break;
                            case R.id.confirmPasswordTxt: {
                                editTexts[i].setError("Please re-enter your password");
                                validity[2] = false;
                            }
                            break;
                        }
                    } else {
                        // Needs at least 6 characters of any kind, with at least one digit, one
                        // lowercase and one uppercase letter. "Abc123" passes, "abc123" fails for
                        // having no uppercase, and "Ab1" fails for being too short. The old
                        // password is not held to this rule.
                        if (editTexts[i].getId() != R.id.existingPasswordTxt && !editTexts[i].getText().toString().matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,}$")) {
                            switch (editTexts[i].getId()) {
                                case R.id.existingPasswordTxt: {
                                    editTexts[i].setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");
                                    validity[0] = false;
                                }
                                break;
                                case R.id.newPasswordTxt: {
                                    editTexts[i].setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");
                                    validity[1] = false;
                                }
                                break;
                                case R.id.confirmPasswordTxt: {
                                    editTexts[i].setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");
                                    validity[2] = false;
                                }
                                break;
                            }
                        }
                    }
                }
                // The match check runs whether or not the earlier checks passed. Two empty fields
                // count as equal, so they show only the empty-field prompts. "Abc123" against
                // "Abc124" passes the strength rule but sets the mismatch error, and nothing is
                // sent.
                if (newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                    // The request is sent only when all three flags stayed true, carrying the
                    // stored authorization header, the old password and both new values.
                    if (validity[0] && validity[1] && validity[2]) {
                        ApiRequests.changePassword(getActivity(), this, AppSingleton.getInstance().getAuthorizationHeader(),
                                existingPasswordField.getText().toString(), newPasswordField.getText().toString(),
                                confirmPasswordField.getText().toString());
                    }
                } else {
                    // The mismatch message goes on the confirm field only; the new-password field
                    // keeps whatever error the loop gave it.
                    confirmPasswordField.setError("New password does not match with Confirm password");
                }
            }
            break;
            // Repeats the save case step for step for a view with id updateBtn, including the
            // strength rule described above.
            case R.id.updateBtn: {
                boolean validity[] = {true, true, true};
                EditText editTexts[] = {existingPasswordField, newPasswordField, confirmPasswordField};
                for (int i = 0; i < editTexts.length; i++) {
                    if (TextUtils.isEmpty(editTexts[i].getText().toString())) {
                        switch (editTexts[i].getId()) {
                            case R.id.existingPasswordTxt: {
                                editTexts[i].setError("Please enter your old password");
                                validity[0] = false;
                            }
                            break;
                            case R.id.newPasswordTxt: {
                                editTexts[i].setError("Please enter new password");
                                validity[1] = false;
                            }
                            break;
                            case R.id.confirmPasswordTxt: {
                                editTexts[i].setError("Please re-enter your password");
                                validity[2] = false;
                            }
                            break;
                        }
                    } else {
                        if (editTexts[i].getId() != R.id.existingPasswordTxt && !editTexts[i].getText().toString().matches("^(?=.*\\d)(?=.*[a-z])(?=.*[A-Z]).{6,}$")) {
                            switch (editTexts[i].getId()) {
                                case R.id.existingPasswordTxt: {
                                    editTexts[i].setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");
                                    validity[0] = false;
                                }
                                break;
                                case R.id.newPasswordTxt: {
                                    editTexts[i].setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");
                                    validity[1] = false;
                                }
                                break;
                                case R.id.confirmPasswordTxt: {
                                    editTexts[i].setError("Please enter a password with minimum length of 6 alphanumeric and contain at least one lower case letter, upper case letter and number");
                                    validity[2] = false;
                                }
                                break;
                            }
                        }
                    }
                }
                if (newPasswordField.getText().toString().equals(confirmPasswordField.getText().toString())) {
                    if (validity[0] && validity[1] && validity[2]) {
                        ApiRequests.changePassword(getActivity(), this, AppSingleton.getInstance().getAuthorizationHeader(),
                                existingPasswordField.getText().toString(), newPasswordField.getText().toString(),
                                confirmPasswordField.getText().toString());
                    }
                } else {
                    confirmPasswordField.setError("New password does not match with Confirm password");
                }
            }
            break;
        }
    }

    /**
     * Empties each field and drops its focus; the same three references from bindViews are used,
     * so the view must still exist.
     */
    public void clearFields(){
        EditText editTexts[] = {existingPasswordField, newPasswordField, confirmPasswordField};
        for (int i = 0; i < editTexts.length; i++){
            editTexts[i].setText("");
            editTexts[i].clearFocus();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The root view consumes every touch, so touches on empty parts of this fragment do not
        // fall through to views beneath it.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
