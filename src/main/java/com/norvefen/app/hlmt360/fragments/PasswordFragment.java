/*
 * Collects a password and calls ApiRequests.login with it and the policy number that showImage
 * stored. showImage also decodes an image string into loginImage and saves the raw string through
 * AppSingleton.setSecurityImage. The login button and the keyboard's editor action follow the same
 * path: empty input gets a field error; otherwise the keyboard is hidden and login runs after a
 * 200 ms delay. The policy text is built as HTML, and each of its three labels is made clickable
 * to open a WebDialogFragment on a page under ApiRequests.secondaryUrl.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norvefen.app.hlmt360.Activity.LoginActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.Callbacks;
import com.norvefen.app.hlmt360.dialog.WebDialogFragment;

public class PasswordFragment extends Fragment {
    private AppCompatEditText passwordField;
    private ImageView loginImage;
    private LinearLayout loginButton;
    private TextView policyText;
    private TextView forgotPasswordLbl;

    /**
     * Set only by showImage, so showImage must run first for login and the forgot-password link to
     * get a policy number.
     */
    private String policyNo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        passwordField = (AppCompatEditText) view.findViewById(R.id.passwordForm);
        passwordField.setTypeface(Typeface.DEFAULT);
        passwordField.setTransformationMethod(new PasswordTransformationMethod());

        loginImage = (ImageView) view.findViewById(R.id.imageLogin);
        policyText = (TextView) view.findViewById(R.id.policyTxt);

        loginButton = (LinearLayout) view.findViewById(R.id.loginPlaceholder);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty input never reaches login: the field shows an error instead.
                if(!TextUtils.isEmpty(passwordField.getText().toString())){
                    //Hide keyboard
                    View sv = getActivity().getCurrentFocus();
                    // getCurrentFocus returns null when no view has focus, and the keyboard step
                    // is then skipped.
                    if (sv != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(sv.getWindowToken(), 0);
                    }

                    // The login call runs 200 ms after the keyboard is hidden. The password is
                    // read again when the delay ends, so that text is what gets sent. Nothing is
                    // sent once the screen has been left.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (isAdded()) ApiRequests.login(getActivity(), policyNo, passwordField.getText().toString());
                        }
                    }, 200);
                }else{
                    passwordField.setError("Please enter your password");
                }
            }
        });

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only this action starts login and is consumed by returning true; any other
                // action returns false so the default handling still runs.
                if(actionId == 6) {
                    if (!TextUtils.isEmpty(passwordField.getText().toString())) {
                        //Hide keyboard
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        // The same delayed login, guarded by isAdded, as the button path.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (isAdded()) ApiRequests.login(getActivity(), policyNo, passwordField.getText().toString());
                            }
                        }, 200);
                    } else {
                        passwordField.setError("Please enter your password");
                    }
                    return true;
                }
                return false;
            }
        });

        forgotPasswordLbl = (TextView) view.findViewById(R.id.forgotPassword);
        forgotPasswordLbl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((LoginActivity) getActivity()).showPage(4, policyNo);
            }
        });

        // On portrait-only layouts a line break comes before the links. makeLinkClickable below is
        // given the exact labels, so both strings must keep "Privacy Policy", "Terms of Use" and
        // "Client Charter" word for word.
        boolean portrait_only = getResources().getBoolean(R.bool.portrait_only);
        if (portrait_only) {
            policyText.setText(Html.fromHtml("By signing up you agree to the <br><font color=\"#FF0000\">Privacy Policy</font> | <font color=\"#FF0000\">Terms of Use</font> | <font color=\"#FF0000\">Client Charter</font>"));
        }
        else {
            policyText.setText(Html.fromHtml("By signing up you agree to the <font color=\"#FF0000\">Privacy Policy</font> | <font color=\"#FF0000\">Terms of Use</font> | <font color=\"#FF0000\">Client Charter</font>"));
        }

        // These calls come after setText so they act on the text that holds the labels; each is
        // given the exact label wording used in the HTML.
        AppUtils.makeLinkClickable(policyText, "Terms of Use", new Callbacks.ClickAction() {

            @Override
            public void onClick() {
                // The path is appended directly to secondaryUrl with no separator added between
                // them.
                WebDialogFragment newFragment = WebDialogFragment.newInstance(ApiRequests.secondaryUrl+"ClientPortal/Mobile/Terms-of-Use.aspx");
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(newFragment, (String) null);
                // commitAllowingStateLoss lets the dialog be added even after the activity has
                // saved its state, at the cost that this addition may not be kept if that state is
                // restored.
                ft.commitAllowingStateLoss();
            }
        });

        AppUtils.makeLinkClickable(policyText, "Privacy Policy", new Callbacks.ClickAction() {

            @Override
            public void onClick() {
                WebDialogFragment newFragment = WebDialogFragment.newInstance(ApiRequests.secondaryUrl+"ClientPortal/Mobile/Privacy.aspx");
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(newFragment, (String) null);
                ft.commitAllowingStateLoss();
            }
        });

        AppUtils.makeLinkClickable(policyText, "Client Charter", new Callbacks.ClickAction() {

            @Override
            public void onClick() {
                WebDialogFragment newFragment = WebDialogFragment.newInstance(ApiRequests.secondaryUrl+"ClientPortal/Mobile/Client-Charter.aspx");
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(newFragment, (String) null);
                ft.commitAllowingStateLoss();
            }
        });
    }

    /**
     * Stores the policy number used by both login paths and the forgot-password link, shows the
     * decoded image and saves the raw string; loginImage must already be bound by onViewCreated.
     */
    public void showImage(String imgString, String policyNo) {
        this.policyNo = policyNo;
        Bitmap bitmap = AppUtils.decodeBase64Bitmap(getActivity(), imgString);
        loginImage.setImageBitmap(bitmap);
        AppSingleton.getInstance().setSecurityImage(imgString);
    }

}
