/*
 * Shows up to two agreement sections, terms and a declaration, each with agree and disagree
 * buttons, and reports to the host whether the user may go on. Which sections are active comes
 * from the newInstance arguments or from setOptions. loadContent fetches each active section's
 * text by category through ApiRequests, and the two callbacks parse the reply and reveal that
 * section. Each agree click and each loadContent recompute Next: with both sections active both
 * agree buttons must be selected, otherwise the active section's agree button decides. A disagree
 * click goes straight to the host through onDeclined, and onAttach requires the host activity to
 * be a TncListener.
 */
package com.norvefen.app.hlmt360.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.HtmlTagHandler;
import com.norvefen.app.hlmt360.Utils.text.HtmlFormatter;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TncFragment extends Fragment implements View.OnClickListener {
    private Button disagreeTncButton;
    private Button agreeTncButton;
    private Button agreeDeclarationButton;
    private Button disagreeDeclarationButton;
    private TextView tncText;
    private TextView declarationText;
    private TextView importantNoteText;
    private boolean isTnc;
    private boolean isDeclaration;
    private ProgressBar progressBar;
    private LinearLayout tncPlaceholder;
    private LinearLayout declarationPlaceholder;
    private TextView tncTitle;
    private TextView declarationTitle;

    /**
     * Precondition: onCreateView must have run, since the title view is bound there; the same
     * holds for setDeclarationTitle.
     */
    public void setTncTitle(String title) {
        tncTitle.setText(title);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host is cleared after detach; the agree branches test for null before using it.
        listener = null;
    }

    public void setDeclarationTitle(String title) {
        declarationTitle.setText(title);
    }

    /**
     * Host callbacks: setNextEnabled gates the next step and onDeclined reacts to a disagree
     * choice.
     */
    public interface TncListener {
        void setNextEnabled(boolean isEnabled);
        void onDeclined();
    }

    @Override
    public void onClick(View v) {
        // Agree and disagree for one section are kept mutually exclusive by selecting one and
        // deselecting the other; the buttons' selected state is the only input the Next rule
        // reads.
        switch (v.getId()) {
            case R.id.agree1Btn: {
                agreeTncButton.setSelected(true);
                disagreeTncButton.setSelected(false);

                if (listener != null) {
                    // Example: with both sections active, agreeing to the terms alone sends false;
                    // once the declaration is also agreed, that click sends true.
                    if (isTnc && isDeclaration) {
                        if (agreeTncButton.isSelected() && agreeDeclarationButton.isSelected()) {
                            listener.setNextEnabled(true);
                        } else {
                            listener.setNextEnabled(false);
                        }
                    } else {
                        // With one section active, false is sent first and then replaced by true
                        // if that section is agreed, so the host may see false then true in one
                        // click. With no section active only false is sent.
                        listener.setNextEnabled(false);
                        if (isTnc && agreeTncButton.isSelected()) {
                            listener.setNextEnabled(true);
                        }
                        if (isDeclaration && agreeDeclarationButton.isSelected()) {
                            listener.setNextEnabled(true);
                        }
                    }
                }

                break;
            }
            case R.id.disagree1Btn: {
                disagreeTncButton.setSelected(true);
                agreeTncButton.setSelected(false);

                // A disagree reports the decline to the host without sending a new Next state.
                listener.onDeclined();

                break;
            }
            case R.id.agree2Btn: {
                disagreeDeclarationButton.setSelected(false);
                agreeDeclarationButton.setSelected(true);

                if (listener != null) {
                    if (isTnc && isDeclaration) {
                        if (agreeTncButton.isSelected() && agreeDeclarationButton.isSelected()) {
                            listener.setNextEnabled(true);
                        } else {
                            listener.setNextEnabled(false);
                        }
                    } else {
                        listener.setNextEnabled(false);
                        if (isTnc && agreeTncButton.isSelected()) {
                            listener.setNextEnabled(true);
                        }
                        if (isDeclaration && agreeDeclarationButton.isSelected()) {
                            listener.setNextEnabled(true);
                        }
                    }
                }

                break;
            }
            case R.id.disagree2Btn: {
                disagreeDeclarationButton.setSelected(true);
                agreeDeclarationButton.setSelected(false);

                listener.onDeclined();

                break;
            }
        }
    }

    /**
     * Deselects all four buttons without notifying the host, so the Next state last sent stays in
     * effect.
     */
    public void clearSelection() {
        agreeTncButton.setSelected(false);
        disagreeTncButton.setSelected(false);
        disagreeDeclarationButton.setSelected(false);
        agreeDeclarationButton.setSelected(false);
    }

    /**
     * Factory that stores which sections are active in the arguments, so onCreate can read them
     * back.
     */
    public static TncFragment newInstance(boolean isTnc, boolean isDeclaration) {
        TncFragment fragment = new TncFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_tnc", isTnc);
        args.putBoolean("is_declaration", isDeclaration);
        fragment.setArguments(args);
        return fragment;
    }

    /*
    Bind layout views
     */
    private void bindViews(View view) {
        agreeTncButton = view.findViewById(R.id.agree1Btn);
        agreeDeclarationButton = view.findViewById(R.id.agree2Btn);
        disagreeTncButton = view.findViewById(R.id.disagree1Btn);
        disagreeDeclarationButton = view.findViewById(R.id.disagree2Btn);
        tncText = view.findViewById(R.id.tncTxt);
        declarationText = view.findViewById(R.id.declarationTxt);
        tncPlaceholder = view.findViewById(R.id.tncPlaceholder);
        declarationPlaceholder = view.findViewById(R.id.declarationPlaceholder);
        importantNoteText = view.findViewById(R.id.importantNoteTxt);
        progressBar = view.findViewById(R.id.circleProgress);
        tncTitle = view.findViewById(R.id.tncTitleTxt);
        declarationTitle = view.findViewById(R.id.declarationTitleTxt);

        // All four buttons share this fragment's onClick, which dispatches by view id.
        agreeTncButton.setOnClickListener(this);
        agreeDeclarationButton.setOnClickListener(this);
        disagreeTncButton.setOnClickListener(this);
        disagreeDeclarationButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tn_c, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Missing keys read as false, which leaves a section off unless setOptions turns it
            // on.
            isTnc = getArguments().getBoolean("is_tnc");
            isDeclaration = getArguments().getBoolean("is_declaration");
        }
    }

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private TncListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof TncListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement onEnableNextListener");
        }
        listener = (TncListener) context;
    }

    /**
     * Handles the terms fetch. The progress bar is hidden on any response, and the text is shown
     * only if AppUtils.checkResponse accepts the body and it holds a non-null Contents_EN, which
     * is rendered from HTML.
     */
    private Callback<String> tncCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            progressBar.setVisibility(View.GONE);
            if (AppUtils.checkResponse("GetTNC", response.body())) {
                try {
                    // Expected shape is {"Data":{"Data":{"Contents_EN": html}}}. A missing inner
                    // object throws JSONException, which is only logged, and the section is not
                    // revealed.
                    JSONObject json = new JSONObject(response.body());
                    if (json.has("Data")) {
                        JSONObject dataObj = json.getJSONObject("Data").getJSONObject("Data");
                        if (dataObj.has("Contents_EN") && !dataObj.isNull("Contents_EN")) {
                            String content = dataObj.getString("Contents_EN");
                            tncText.setText(HtmlFormatter.fromHtml(content,
                                    null, new HtmlTagHandler()));
                            tncPlaceholder.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }
    };

    /**
     * Same parsing as tncCallback, with the same "GetTNC" tag for checkResponse, but it fills the
     * declaration text and reveals the declaration section.
     */
    private Callback<String> declarationCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            progressBar.setVisibility(View.GONE);
            if (AppUtils.checkResponse("GetTNC", response.body())) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.has("Data")) {
                        JSONObject dataObj = json.getJSONObject("Data").getJSONObject("Data");
                        if (dataObj.has("Contents_EN") && !dataObj.isNull("Contents_EN")) {
                            String content = dataObj.getString("Contents_EN");
                            declarationText.setText(HtmlFormatter.fromHtml(content,
                                    null, new HtmlTagHandler()));
                            declarationPlaceholder.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
        }
    };

    /**
     * Starts one or two fetches and sets up the page. dataArr[0] is the terms category and
     * dataArr[1] the declaration category, and each index is read only when its section is active.
     * Agree buttons are reset here but disagree buttons are not.
     */
    public void loadContent(boolean isImportantMessage, String[] dataArr) {
        progressBar.setVisibility(View.VISIBLE);
        agreeTncButton.setSelected(false);
        agreeDeclarationButton.setSelected(false);

        if (isTnc) {
            ApiRequests.fetchByCategory(AppSingleton.getInstance().getAuthorizationHeader(), dataArr[0], tncCallback);

            // This category renames the terms section to "Declaration"; below, the declaration
            // title is blanked for "MyTrans_CN_Disclaimer_Step_2".
            if (dataArr[0].equals("MyTrans_CN_Declaration_Step_2")) {
                tncTitle.setText("Declaration");
            }
        } else {
            // An inactive section is hidden and never fetched.
            tncPlaceholder.setVisibility(View.GONE);
        }

        if (isDeclaration) {
            ApiRequests.fetchByCategory(AppSingleton.getInstance().getAuthorizationHeader(), dataArr[1], declarationCallback);

            if (dataArr[1].equals("MyTrans_CN_Disclaimer_Step_2")) {
                declarationTitle.setText("");
            }
        } else {
            declarationPlaceholder.setVisibility(View.GONE);
        }

        //Display text message if passed as true
        if (isImportantMessage) {
            String details = "Important Note(s):";
            // Only the label is wrapped in a red font tag and the sentence after it is appended as
            // plain text; Html.fromHtml turns the markup into styled text.
            importantNoteText.setText(Html.fromHtml("<font color=\"#FF0000\">" + details + "</font>" + " Applicant is encourage to complete the hardcopy submission within 14 days; failure to do so will result in unsuccessful online transaction."));
            importantNoteText.setVisibility(View.VISIBLE);
        } else {
            importantNoteText.setVisibility(View.GONE);
        }

        // Same Next rule as onClick; with both agree buttons cleared above, it always resolves to
        // false here.
        if (isTnc && isDeclaration) {
            if (agreeTncButton.isSelected() && agreeDeclarationButton.isSelected()) {
                listener.setNextEnabled(true);
            } else {
                listener.setNextEnabled(false);
            }
        } else {
            listener.setNextEnabled(false);
            if (isTnc && agreeTncButton.isSelected()) {
                listener.setNextEnabled(true);
            }
            if (isDeclaration && agreeDeclarationButton.isSelected()) {
                listener.setNextEnabled(true);
            }
        }
    }

    /**
     * Changes which sections are active without fetching or hiding anything. Visible sections
     * change only on the next loadContent, but the Next rule in onClick uses the new values at
     * once.
     */
    public void setOptions(boolean isTnc, boolean isDeclaration) {
        this.isTnc = isTnc;
        this.isDeclaration = isDeclaration;
    }

}
