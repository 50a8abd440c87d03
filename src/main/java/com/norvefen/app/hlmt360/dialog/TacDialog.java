/*
 * Runs a TAC step as a non-cancelable dialog: the user asks for a TAC, types it in and verifies
 * it, or skips. newInstance stores the tacEnum value, user name and user id as arguments, onCreate
 * copies them into fields, and onAttach takes the host context as the TacListener. The request
 * button calls ApiRequests.requestTac with this fragment as callback; a success reply shows its
 * status message and starts a 60-second countdown that keeps the request button disabled. The
 * verify button sends the typed code through ApiRequests.verifyTac and, on error 0, calls
 * onVerified and closes; skip calls onSkip and closes.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TacDialog extends AppCompatDialogFragment implements Callback<String> {
    private Button requestTacButton, verifyButton, skipButton;
    private AppCompatEditText tacInput;
    private TextView tacText, tacDescText;

    /**
     * Filled only from the arguments in onCreate and passed unchanged to the API calls; verifyTac
     * receives username and userId but not tacEnum.
     */
    private String tacEnum = null, userId = null, username = null;

    private TacListener listener;

    /**
     * One spinner shared by request and verify: built on the first tap of either button, reused
     * afterwards, and hidden in every response and failure path before the reply is handled.
     */
    private ProgressDialog progressDialog;

    /**
     * Runs 60 seconds in 1-second ticks and is started from showStatusMessage. Each tick makes the
     * hint visible if it was hidden and shows the remaining whole seconds, truncated by TimeUnit,
     * so 42,700 ms left reads as 42 seconds.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (tacDescText.getVisibility() == View.GONE) {
                tacDescText.setVisibility(View.VISIBLE);
            }

            // If getActivity() is null or finishing, the timer is cancelled and set to null so no later tick
            // or finish runs. Once it is null, showStatusMessage can no longer start it for this
            // instance, and the request button stays disabled.
            if (getActivity() == null) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            } else {
                if (getActivity().isFinishing()) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } else {
                    tacDescText.setText("*If NOT received, you can request new TAC after "
                            + TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + " seconds.");
                }
            }
        }

        @Override
        public void onFinish() {
            if (getActivity() == null) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            } else {
                if (getActivity().isFinishing()) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                } else {
                    // On a normal finish the hint is hidden and the request button gets the
                    // tac_btn_bg background and is enabled again; this is the only place in the
                    // class that re-enables it after showStatusMessage disabled it.
                    tacDescText.setVisibility(View.GONE);
                    requestTacButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.tac_btn_bg));
                    requestTacButton.setEnabled(true);
                }
            }

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.tac_dialog_layout, null);
        initViews(view);

        // Not cancelable, so the dialog closes only through skip or a verify reply with error 0.
        setCancelable(false);
        // Set the inflated layout as the dialog content
        builder.setView(view);
        return builder.create();
    }

    private void initViews(View view) {
        requestTacButton = view.findViewById(R.id.requestTacBtn);
        verifyButton = view.findViewById(R.id.verifyBtn);
        tacInput = view.findViewById(R.id.tacForm);
        tacDescText = view.findViewById(R.id.tacDesc);
        tacText = view.findViewById(R.id.tacTxt);
        skipButton = view.findViewById(R.id.skipNowBtn);

        // Verify starts disabled with the unselected background; the text watcher below enables it
        // once the field holds any text.
        verifyButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.term_bg_unselected));
        verifyButton.setEnabled(false);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSkip();
                }

                dismissAllowingStateLoss();
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Loading...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                }

                progressDialog.show();

                // Sends the authorization header, user name, the fixed id type string NRIC, the
                // user id and the field's text exactly as typed, without trimming.
                ApiRequests.verifyTac(AppSingleton.getInstance().getAuthorizationHeader(),
                        username, "NRIC", userId, tacInput.getText().toString(),
                        new Callback<String>() {
                            @Override
                            public void onResponse(Call<String> call, Response<String> response) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // The reply goes through AppUtils.checkResponse first; when it
                                // passes, only an error value of exactly 0 counts as verified, any
                                // other value shows error_description as a toast, and a reply with
                                // no error key does nothing. A JSON parse failure is only printed,
                                // so the dialog stays open for another try.
                                if (AppUtils.checkResponse("RequestTACAPI", response.body())) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        if (jsonObject.has("error")) {

                                            if (jsonObject.getInt("error") == 0) {
                                                if (listener != null) {
                                                    listener.onVerified();
                                                }
                                                dismissAllowingStateLoss();
                                            } else {
                                                Toast.makeText(getActivity(), jsonObject.getString("error_description"), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<String> call, Throwable t) {
                                // A network failure hides the spinner and shows a short message.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "Unable to verify TAC. Please try again.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
            }
        });

        requestTacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("Loading...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                }

                progressDialog.show();

                // This fragment is itself the callback, so the reply arrives in onResponse or
                // onFailure further down.
                ApiRequests.requestTac(username,
                        "NRIC", userId, tacEnum, TacDialog.this);
            }
        });

        tacInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the done action is consumed, hiding the soft keyboard; other actions return
                // false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (getActivity() != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(tacInput.getWindowToken(), 0);
                        }
                    }

                    handled = true;
                }
                return handled;
            }
        });

        tacInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the whole field rather than the changed range; any non-empty text, spaces
                // included, enables verify, and clearing the field disables it again.
                if (!TextUtils.isEmpty(tacInput.getText())) {
                    verifyButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.select_file_bg));
                    verifyButton.setEnabled(true);
                } else {
                    verifyButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.term_bg_unselected));
                    verifyButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing argument leaves its field null.
            tacEnum = getArguments().getString("tac_enum");
            userId = getArguments().getString("userId");
            username = getArguments().getString("username");
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A request failure only hides the spinner and passes the error's message to
        // AppUtils.checkResponse; the result is not used, and the request button stays as it was.
        AppUtils.checkResponse("RequestTACAPI", t.getLocalizedMessage());
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (AppUtils.checkResponse("RequestTACAPI", response.body())) {
            try {
                JSONObject jsonObject = new JSONObject(response.body());
                if (jsonObject.has("error")) {

                    // Here only -1 means failure; any other value is treated as success and reads
                    // Data.StatusMessage, and a reply without Data or StatusMessage ends in the
                    // printed JSONException with nothing shown. For example, error 1 takes the
                    // success path here, while the verify reply treats 1 as a failure.
                    if (jsonObject.getInt("error") == -1) {
                        //failed
                        Toast.makeText(getActivity(), jsonObject.getString("error_description"), Toast.LENGTH_SHORT).show();
                    } else {
                        //success
                        JSONObject currentObj = jsonObject.getJSONObject("Data");
                        showStatusMessage(currentObj.getString("StatusMessage"));
                    }
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

    }

    public void showStatusMessage(String message) {

        // An empty message leaves the request button enabled, but the hint, the black status text
        // and the countdown are applied either way.
        if (!TextUtils.isEmpty(message)) {
            requestTacButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.term_bg_unselected));
            requestTacButton.setEnabled(false);
        }

        tacDescText.setVisibility(View.VISIBLE);
        tacText.setText(message);
        tacText.setTextColor(Color.BLACK);

        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * Values are read back in onCreate(). A null argument is stored as null and sent as-is in the API
     * calls.
     */
    public static TacDialog newInstance(String tacEnum, String username, String userId) {
        TacDialog dialog = new TacDialog();
        Bundle args = new Bundle();
        args.putString("tac_enum", tacEnum);
        args.putString("username", username);
        args.putString("userId", userId);

        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Called from the skip button and from a verify reply with error 0, each time just before the
     * dialog is dismissed.
     */
    public interface TacListener {
        void onSkip();

        void onVerified();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host context must implement TacListener, so a wrong host fails at attach time
            // with a ClassCastException instead of at the first button tap; onDetach clears the
            // reference again.
            listener = (TacListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnTacValidateListener");
        }
    }

}
