/*
 * Shows a one-step verification screen that either takes a typed TAC or offers a biometric button,
 * chosen by the arguments set in newInstance and read in onCreate. onAttach requires the host
 * activity to be a TacListener. Typing into the TAC field tells the host whether Next may be
 * enabled, and the biometric button hands control to the host. Pressing request sends a TAC
 * request through ApiRequests with this fragment. The outcome is shown through startCountdown,
 * showError or setPageNote, which need the views bound in onCreateView; startCountdown locks the
 * request button and the shared countdownTimer unlocks it after 60 seconds.
 */
package com.norvefen.app.hlmt360.contact;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.util.concurrent.TimeUnit;

public class TacFragment extends Fragment {
    private Button requestTacButton;
    private LinearLayout biometricButton;
    private TextView tacDescription;
    private UserProfile user;
    private TacListener listener;
    private AppCompatEditText tacInput;
    private TextView tacText;
    /**
     * Purpose key from the "tac_enum" argument, passed as the last argument of every TAC request;
     * it stays null when the fragment has no arguments.
     */
    private String tacEnum = null;
    private RelativeLayout tacPlaceholder;
    private TextView tacTitle;
    /**
     * Read from "is_biometric" (false if absent); bindViews uses it to show either the TAC input
     * area or the biometric button.
     */
    private boolean isBiometric;
    /**
     * Optional replacement for the fourth request argument, used only when tacEnum is
     * "MyTrans_ChangeOfEmailContact".
     */
    private String emailContact;
    /**
     * Callbacks the host activity must provide: setNextEnabled gates the host's Next step and
     * onBiometricRequested starts verification outside this fragment.
     */
    public interface TacListener {
        void setNextEnabled(boolean isEnabled);
        void onBiometricRequested();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is dropped once detached; the biometric click checks for null before
        // calling it.
        listener = null;
    }

    /**
     * Returns the typed TAC as text, or null when the field is empty, so callers can tell "nothing
     * entered" apart from a value.
     */
    public String getTac() {
        if (!TextUtils.isEmpty(tacInput.getText()))
            return tacInput.getText().toString();

        return null;
    }

    /**
     * One shared timer of 60000 ms with 1000 ms ticks that drives the countdown hint. If the
     * activity is gone or finishing it cancels itself and sets the field to null, after which
     * startCountdown no longer starts it.
     */
    private CountDownTimer countdownTimer = new CountDownTimer( 60000, 1000 ) {
        @Override
        public void onTick( long millisUntilFinished ) {
            if (tacDescription.getVisibility() == View.GONE) {
                tacDescription.setVisibility(View.VISIBLE);
            }
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    // Example: a millisUntilFinished of 42500 shows as 42 seconds, because
                    // toSeconds truncates.
                    tacDescription.setText("*If NOT received, you can request new TAC after " + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + " seconds.");
                } else {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            } else {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    // When time runs out the hint is hidden and the request button gets its active
                    // background and becomes clickable again, undoing the lock set in
                    // startCountdown.
                    tacDescription.setVisibility(View.GONE);
                    requestTacButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tac_btn_bg));
                    requestTacButton.setEnabled(true);
                } else {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                }
            } else {
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        }
    };

    private void bindViews(View view) {
        requestTacButton = view.findViewById(R.id.requestTacBtn);
        biometricButton = view.findViewById(R.id.biometricBtn);
        tacTitle = view.findViewById(R.id.tacTitle);
        tacInput = view.findViewById(R.id.tacForm);
        tacDescription = view.findViewById(R.id.tacDesc);
        tacText = view.findViewById(R.id.tacTxt);
        tacPlaceholder = view.findViewById(R.id.tacPlaceholder);
        // Nothing is requested when no profile was loaded in onCreateView.
        requestTacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    // For the change-of-email purpose, a contact set through setEmailContact
                    // replaces the ID number in the request; an empty or null contact falls back
                    // to the ID number.
                    if (tacEnum.equals("MyTrans_ChangeOfEmailContact")){
                        if (TextUtils.isEmpty(emailContact)) {
                            ApiRequests.requestTac(TacFragment.this, user.getUserName(), user.getpENTAIDType(), user.getpENTAIDNumber(), tacEnum);
                        } else {
                            ApiRequests.requestTac(TacFragment.this, user.getUserName(), user.getpENTAIDType(), emailContact, tacEnum);
                        }
                    } else {
                        ApiRequests.requestTac(TacFragment.this, user.getUserName(), user.getpENTAIDType(), user.getpENTAIDNumber(), tacEnum);
                    }
                }
            }
        });
        tacInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                // Only the Done action is consumed: the keyboard is hidden and true is returned.
                // Other actions return false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (getActivity() != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(tacInput.getWindowToken(), 0);
                        }
                    }
                    result = true;
                }
                return result;
            }
        });
        tacInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled for any non-empty input, with no check on length or format.
                if (!TextUtils.isEmpty(tacInput.getText())) {
                    listener.setNextEnabled(true);
                } else {
                    listener.setNextEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        biometricButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBiometricRequested();
                }
            }
        });
        // The mode is fixed here when the view is built; biometric mode hides the TAC input area
        // and shows the verify button instead.
        if (isBiometric) {
            tacTitle.setText("Biometric Verification");
            tacText.setText("Click verify button to start biometric verification");
            tacPlaceholder.setVisibility(View.GONE);
            biometricButton.setVisibility(View.VISIBLE);
        } else {
            // In TAC mode only the title is set; the message line keeps its layout text until a
            // note, error or request result replaces it.
            tacTitle.setText("TAC Verification");
            tacPlaceholder.setVisibility(View.VISIBLE);
            biometricButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments come from newInstance; without them tacEnum stays null and isBiometric stays
        // false.
        if (getArguments() != null) {
            tacEnum = getArguments().getString("tac_enum");
            isBiometric = getArguments().getBoolean("is_biometric", false);
        }
    }

    /**
     * Shows the error in red in the message line; setPageNote and startCountdown set the colour
     * back to black.
     */
    public void showError(String error) {
        tacText.setText(error);
        tacText.setTextColor(Color.RED);
    }

    /**
     * Shows a note from the host in the message line, in the normal text colour.
     */
    public void setPageNote(String note) {
        tacText.setText(note);
        tacText.setTextColor(Color.BLACK);
    }

    /**
     * The new e-mail address or contact number of a change of contact, to which its TAC is sent.
     */
    public void setEmailContact(String emailContact) {
        this.emailContact = emailContact;
    }

    /**
     * Called with the result message of a TAC request. A non-empty message locks the request
     * button with the unselected background until the timer's onFinish. An empty or null message
     * still shows the hint and starts the timer but leaves the button enabled.
     */
    public void startCountdown(String success) {
        if (!TextUtils.isEmpty(success)) {
            requestTacButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.term_bg_unselected));
            requestTacButton.setEnabled(false);
        }
        tacDescription.setVisibility(View.VISIBLE);
        tacText.setText(success);
        tacText.setTextColor(Color.BLACK);
        if (countdownTimer != null) {
            countdownTimer.start();
        }
    }

    /**
     * Factory that stores the purpose key and mode in the arguments, so onCreate can read them
     * back.
     */
    public static TacFragment newInstance(String tacEnum, boolean isBiometric) {
        TacFragment fragment = new TacFragment();
        Bundle args = new Bundle();
        args.putString("tac_enum", tacEnum);
        args.putBoolean("is_biometric", isBiometric);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The profile is read from the app-wide singleton each time the view is created; it
        // supplies the user name and ID fields for TAC requests.
        user = AppSingleton.getInstance().getProfile();
        View view = inflater.inflate(R.layout.fragment_tac, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host is not a TacListener, so the cast below cannot fail.
        if (!(context instanceof TacListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
        }
        listener = (TacListener)context;
    }
}
