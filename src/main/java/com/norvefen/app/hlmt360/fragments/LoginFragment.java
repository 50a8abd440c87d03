/*
 * First login step. It takes an identity number or email, hides the keyboard, and submits the text
 * through ApiRequests.submitLoginId after 200 ms. The same screen opens registration in
 * RegistrationActivity, opens forgotten ID as page 2 of LoginActivity, and opens three policy
 * pages in a WebDialogFragment from links inside the policy text. The biometric option appears
 * only when the newInstance flag is set, and its taps go to the host through
 * TriggerBiometricListener, which onAttach requires.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.Activity.RegistrationActivity;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.Callbacks;
import com.norvefen.app.hlmt360.dialog.WebDialogFragment;

public class LoginFragment extends Fragment{

    /**
     * Evaluated when the class initialises, using the value secondaryUrl holds at that moment.
     */
    public static final String REGISTRATION_URL = ApiRequests.secondaryUrl+"/Portal/Mobile/Registration/T.aspx";

    private AppCompatEditText emailInput;
    private LinearLayout nextPlaceholder, registerPlaceholder;
    private TextView policyText, forgotIdText, biometricText;
    private boolean isBiometric = false;
    private ImageButton biometricBtn;
    /**
     * Host activity. It is set in onAttach and cleared in onDetach, which is why the biometric
     * clicks check it for null.
     */
    private TriggerBiometricListener listener;

    public LoginFragment() {}

    /**
     * The flag is stored under "biometric" and read back in onCreate(). It only decides whether the
     * biometric button and text are visible.
     */
    public static LoginFragment newInstance(boolean isBiometric) {
        LoginFragment fragment = new LoginFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("biometric", isBiometric);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null){
            isBiometric = getArguments().getBoolean("biometric", false);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    public void clearEmail(){
        // Requires onViewCreated to have run, because emailInput is only bound there.
        emailInput.setText("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        policyText = (TextView)view.findViewById(R.id.policyTxt);

        emailInput = (AppCompatEditText)view.findViewById(R.id.emailForm);
        biometricText = (TextView)view.findViewById(R.id.biometricTxt);

        nextPlaceholder = (LinearLayout)view.findViewById(R.id.nextPlaceholder);
        nextPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input puts an inline error on the field instead of submitting.
                if(!TextUtils.isEmpty(emailInput.getText().toString())){

                    // The keyboard is hidden using the window token of the tapped view.
                    if(v != null){
                        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }

                    // The 200 ms delay lets the keyboard begin closing first. The text is read
                    // when the runnable runs, not at the tap, and isAdded() drops the request if
                    // the fragment has gone by then.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) ApiRequests.submitLoginId(getActivity(), emailInput.getText().toString());
                        }
                    }, 200);

                }else{
                    emailInput.setError("Please enter your identity number or email address");
                }
            }
        });

        emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME Done action is consumed by returning true. Other actions return
                // false, so the default handling continues.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    if(!TextUtils.isEmpty(emailInput.getText().toString())){

                        if(v != null){
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isAdded()) ApiRequests.submitLoginId(getActivity(), emailInput.getText().toString());
                            }
                        }, 200);

                    }else{
                        emailInput.setError("Please enter your identity number or email address");
                    }

                    return true;
                }
                return false;
            }
        });

        registerPlaceholder = (LinearLayout)view.findViewById(R.id.registerPlaceholder);
        registerPlaceholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RegistrationActivity.class);
                // RegistrationActivity receives the registration address under the "url" extra.
                intent.putExtra("url", REGISTRATION_URL);
                startActivity(intent);
            }
        });

        forgotIdText = (TextView)view.findViewById(R.id.forgotId);
        // The host is cast to LoginActivity and asked for page 2 with no extra data. Any other
        // host type would throw ClassCastException here.
        forgotIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginActivity)getActivity()).showPage(2, null);
            }
        });

        biometricBtn = (ImageButton)view.findViewById(R.id.biometricBtn);
        biometricBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null){
                   listener.onBiometricTrigger();
               }
            }
        });

        // The text and the button do the same thing. Both do nothing once onDetach has cleared the
        // listener.
        biometricText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onBiometricTrigger();
                }
            }
        });


        // The flag from newInstance decides both views together, and GONE removes them from the
        // layout.
        if(isBiometric){
            biometricBtn.setVisibility(View.VISIBLE);
            biometricText.setVisibility(View.VISIBLE);
        }else{
            biometricBtn.setVisibility(View.GONE);
            biometricText.setVisibility(View.GONE);
        }

        // Portrait layouts put a line break before the links. Both strings carry the same three
        // labels that the makeLinkClickable calls below pass in.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            policyText.setText(Html.fromHtml("By signing up you agree to the <br><font color=\"#FF0000\">Privacy Policy</font> | <font color=\"#FF0000\">Terms of Use</font> | <font color=\"#FF0000\">Client Charter</font>"));
        }else{
            policyText.setText(Html.fromHtml("By signing up you agree to the <font color=\"#FF0000\">Privacy Policy</font> | <font color=\"#FF0000\">Terms of Use</font> | <font color=\"#FF0000\">Client Charter</font>"));
        }

        AppUtils.makeLinkClickable(policyText, "Terms of Use", new Callbacks.ClickAction() {
            @Override
            public void onClick() {
                WebDialogFragment dialogFragment = WebDialogFragment.newInstance(ApiRequests.secondaryUrl + "Portal/Mobile/Terms-of-Use.aspx");
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                // The dialog is added through the child fragment manager with no tag.
                // commitAllowingStateLoss lets the commit go through even after state has been
                // saved, where commit() would throw.
                transaction.add(dialogFragment, null);
                transaction.commitAllowingStateLoss();
            }
        });

        AppUtils.makeLinkClickable(policyText, "Privacy Policy", new Callbacks.ClickAction() {
            @Override
            public void onClick() {
                WebDialogFragment dialogFragment = WebDialogFragment.newInstance(ApiRequests.secondaryUrl + "Portal/Mobile/Privacy.aspx");
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(dialogFragment, null);
                transaction.commitAllowingStateLoss();
            }
        });

        AppUtils.makeLinkClickable(policyText, "Client Charter", new Callbacks.ClickAction() {
            @Override
            public void onClick() {
                WebDialogFragment dialogFragment = WebDialogFragment.newInstance(ApiRequests.secondaryUrl + "Portal/Mobile/Client-Charter.aspx");
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.add(dialogFragment, null);
                transaction.commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Any context without TriggerBiometricListener throws immediately, so the fragment cannot
        // attach to such a host.
        if (context instanceof TriggerBiometricListener) {
            listener = (TriggerBiometricListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement TriggerBiometricListener");
        }

    }

    /**
     * Implemented by the host activity. Called when the biometric button or text is tapped.
     */
    public interface TriggerBiometricListener{
        void onBiometricTrigger();
    }
}
