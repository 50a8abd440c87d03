/*
 * Drives one step of changing a policy's premium payment frequency: it loads the user's policies,
 * lets the user pick a policy and one of four frequencies, and packs the choice into a
 * PolicyChangeRecord for the host activity. The policy list arrives through this fragment's own
 * Retrofit onResponse, while three callback fields fill display messages looked up by message
 * code. A pick in DuplicateContractPolicyDialog lands in onPolicySelected, which labels the mode
 * buttons and decides whether the form can be edited; applyPaymentModeRequest then enables or
 * disables each mode and restores a saved choice. Each accepted mode tap calls
 * ApiRequests.changeEffectiveDate with that mode's frequency code, and setEffectiveDate takes a
 * date and endorsement text and toggles Next. The host, reached through PaymentModeListener,
 * controls the Next action and receives the finished record from buildPaymentModeRequest.
 */
package com.norvefen.app.hlmt360.Fragment.Phase2.ChangePaymentMode;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.HtmlTagHandler;
import com.norvefen.app.hlmt360.Utils.text.HtmlFormatter;
import com.norvefen.app.hlmt360.dialog.DuplicateContractPolicyDialog;
import com.norvefen.app.hlmt360.model.PolicyPlan;
import com.norvefen.app.hlmt360.model.PolicyChangeRecord;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//****************************************************************************
// fragment_change_payment_mode
//****************************************************************************

public class ChangePaymentModeFragment extends Fragment
                                       implements Callback<String>,
                                                  DuplicateContractPolicyDialog.OnAltPolicySelectedListener {

    /**
     * Plain-text note appended to a disabled mode's label. Only minPremiumCallback fills it, so it
     * stays null until that response has been handled.
     */
    private String minPremiumNote;

    /**
     * Profile read from AppSingleton in onCreateView. Its client ids, access flag, user id and
     * user name go into the requests and the record built here. A null profile skips the
     * policy-list fetch.
     */
    private UserProfile userSession;
    /**
     * Host activity, set in onAttach and cleared in onDetach. Every change to the Next state and
     * the finished record pass through it.
     */
    private PaymentModeListener listener;

    /**
     * Record being built for the host. applyPaymentModeRequest sets it from outside, and
     * buildPaymentModeRequest creates it on demand. It is kept between calls, so an existing
     * transaction id survives.
     */
    private PolicyChangeRecord paymentModeRequest;

    /**
     * Policy picked in the dialog. It is null until onPolicySelected receives a non-null policy,
     * and null again after resetPolicySelection. Mode taps send requests only while it is set.
     */
    private PolicyPlan selectedPolicy;
    /**
     * Policies parsed in onResponse; entries are only ever appended. showPolicy opens the picker
     * only when this list is non-empty.
     */
    private ArrayList<PolicyPlan> policyList = new ArrayList<>();

    /**
     * Shows the server message that explains why the selected policy cannot be edited;
     * noMessageCallback fills it.
     */
    @BindView(R.id.noLbl)
    TextView noLbl;
    @BindView(R.id.planInfoPlaceholder)
    LinearLayout planInfoPlaceholder;
    @BindView(R.id.planPlaceholder)
    LinearLayout planPlaceholder;
    @BindView(R.id.contentPlaceholder)
    LinearLayout contentPlaceholder;
    @BindView(R.id.circleProgress)
    ProgressBar circleProgress;

    /**
     * The four checker buttons map one-to-one, in order, onto the monthly, quarterly, half-yearly
     * and yearly buttons through paymentModeChecker.
     */
    @BindView(R.id.checkerBtn)
    ImageButton checkerBtn;
    @BindView(R.id.checker2Btn)
    ImageButton checker2Btn;
    @BindView(R.id.checker3Btn)
    ImageButton checker3Btn;
    @BindView(R.id.checker4Btn)
    ImageButton checker4Btn;

    /**
     * Backgrounds around each mode. Every updatePaymentModeButtons call resets them to dark gray,
     * and only the mode whose effective-date request is sent turns the primary colour. A mode
     * below the minimum premium has its background hidden.
     */
    @BindView(R.id.checkerPlaceholder)
    RelativeLayout checkerPlaceholder;
    @BindView(R.id.checkerPlaceholder2)
    RelativeLayout checkerPlaceholder2;
    @BindView(R.id.checkerPlaceholder3)
    RelativeLayout checkerPlaceholder3;
    @BindView(R.id.checkerPlaceholder4)
    RelativeLayout checkerPlaceholder4;

    @BindView(R.id.planIcon)
    ImageView planIcon;

    @BindView(R.id.policyForm)
    AppCompatEditText policyForm;
    @BindView(R.id.effectiveDateForm)
    AppCompatEditText effectiveDateForm;
    @BindView(R.id.policyNoTxt)
    TextView policyNoTxt;
    @BindView(R.id.policyNameTxt)
    TextView policyNameTxt;
    @BindView(R.id.insuredNameTxt)
    TextView insuredNameTxt;
    @BindView(R.id.currentPaymentmodeForm)
    AppCompatEditText currentPaymentmodeForm;
    @BindView(R.id.endorseTxt)
    TextView endorseTxt;
    /**
     * Shown in place of the checker when a mode's premium is below the minimum. The text is the
     * button label followed by minPremiumNote.
     */
    @BindView(R.id.monthlyDisableTxt)
    TextView monthlyDisableTxt;
    @BindView(R.id.quarterlyDisableTxt)
    TextView quarterlyDisableTxt;
    @BindView(R.id.halfYearlyDisableTxt)
    TextView halfYearlyDisableTxt;
    @BindView(R.id.yearlyDisableTxt)
    TextView yearlyDisableTxt;

    /**
     * The mode buttons hold the user's choice in their selected state, which
     * buildPaymentModeRequest reads. Their tag holds the raw premium string set in
     * onPolicySelected.
     */
    @BindView(R.id.monthlyBtn)
    Button monthlyBtn;
    @BindView(R.id.quaterlyBtn)
    Button quaterlyBtn;
    @BindView(R.id.halfYearlyBtn)
    Button halfYearlyBtn;
    @BindView(R.id.yearlyBtn)
    Button yearlyBtn;

    /**
     * Important-note text, filled by importantNoteCallback.
     */
    @BindView(R.id.importantNote1Txt)
    TextView importantNote1Txt;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before inflating so onViewCreated can decide whether to request the policy list.
        userSession = AppSingleton.getInstance().getProfile();

        View v = inflater.inflate(R.layout.fragment_change_payment_mode, container, false);
        // Binding must happen before any view field or @OnClick handler is used, because every
        // callback below touches bound views.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (userSession != null) {
            // The policy-list response comes back to this fragment's onResponse, which fills
            // policyList. Client ids are joined with commas, so ids A and B become "A,B".
            ApiRequests.submitTncFullOrMinimum(AppSingleton.getInstance().getAuthorizationHeader(),
                    TextUtils.join(",", userSession.getClientIds()),
                    userSession.ispENTAFullAccessFlag(),
                    this);
        }

        // Both message lookups run whether or not a profile exists. Their results arrive later
        // through the callback fields below.
        ApiRequests.verifyCode(AppSingleton.getInstance().getAuthorizationHeader(),
                "MyTrans_PMO_Step1_Important_Note",
                importantNoteCallback);

        ApiRequests.verifyCode(AppSingleton.getInstance().getAuthorizationHeader(),
                "MyTrans_PMO_Err_NewPaymentMode_LessMin",
                minPremiumCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PaymentModeListener. Any other context fails here, at attach
        // time, instead of at the first listener call.
        if (!(context instanceof PaymentModeListener)) {
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        }

        listener = (PaymentModeListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference; listener stays null until the next onAttach.
        listener = null;
    }

    /**
     * Contract the host activity must fulfil. It receives the finished record, learns whether the
     * chosen policy is locked by an outstanding premium, and controls whether this step's Next
     * action is enabled.
     */
    public interface PaymentModeListener {
        void onPaymentModeReady(PolicyChangeRecord paymentModeRequest);
        /**
         * Receives the policy number and true only for an outstanding premium; every other outcome
         * in onPolicySelected passes null and false.
         */
        void setPolicyLocked(String policyNo, boolean hasOutstanding);
        void setNextEnabled(boolean state);
    }

    @OnClick(R.id.showPolicy)
    public void showPolicy(View view) {
        // With an empty list the tap does nothing, for example when the profile was null or the
        // list request failed.
        if (policyList.size() > 0) {
            DuplicateContractPolicyDialog duplicateContractPolicyDialog;
            if (selectedPolicy != null) {
                // Passing the current policy number lets the dialog know the existing pick. This
                // fragment is the dialog's listener, so the new choice comes back through
                // onPolicySelected.
                duplicateContractPolicyDialog = DuplicateContractPolicyDialog.newInstance(selectedPolicy.getvPOLICYNO(), policyList, this);
            } else {
                duplicateContractPolicyDialog = DuplicateContractPolicyDialog.newInstance(null, policyList, this);
            }

            duplicateContractPolicyDialog.show(getChildFragmentManager(), "PolicyListing");
        }
    }

    @OnClick({R.id.monthlyBtn, R.id.quaterlyBtn, R.id.halfYearlyBtn, R.id.yearlyBtn})
    public void paymentMode(View view) {
        // The tapped button's own id is the selection key.
        updatePaymentModeButtons(view.getId());
    }

    @OnClick({R.id.checkerBtn, R.id.checker2Btn, R.id.checker3Btn, R.id.checker4Btn})
    public void paymentModeChecker(View view) {
        // Each checker forwards to the payment button in the same position, so tapping either
        // control has the same effect.
        switch (view.getId()) {
            case R.id.checkerBtn:
                updatePaymentModeButtons(R.id.monthlyBtn);
                break;
            case R.id.checker2Btn:
                updatePaymentModeButtons(R.id.quaterlyBtn);
                break;
            case R.id.checker3Btn:
                updatePaymentModeButtons(R.id.halfYearlyBtn);
                break;
            case R.id.checker4Btn:
                updatePaymentModeButtons(R.id.yearlyBtn);
                break;
        }
    }

    /**
     * Selects the button whose id equals id and deselects the others. Passing 0 matches no button,
     * so it clears every selection. Disabled buttons are skipped in both branches, so their
     * selected state and background stay as they were.
     */
    private void updatePaymentModeButtons(int id) {
        Button[] btns = {monthlyBtn, quaterlyBtn, halfYearlyBtn, yearlyBtn};
        RelativeLayout[] layouts = {checkerPlaceholder, checkerPlaceholder2, checkerPlaceholder3, checkerPlaceholder4};

        // All four checker backgrounds turn gray first. A colour comes back below only for the
        // mode whose effective-date request is sent.
        for(int i = 0; i < 4; i++) {
            layouts[i].setBackgroundResource(R.drawable.checker_bg_dark_gray);
        }

        for(int i = 0; i < 4; i++) {
            Button btn = btns[i];
            if (btn.getId() == id) {
                // A matching but disabled button is ignored, which leaves every checker gray and
                // nothing newly selected.
                if (btn.isEnabled()) {
                    btn.setBackgroundResource(R.drawable.term_bg_selected);
                    btn.setSelected(true);

                    // Without a selected policy the button is still marked selected, but no
                    // comparison or request takes place.
                    if (selectedPolicy != null) {
                        switch (id) {
                            case R.id.monthlyBtn:
                                // Monthly needs an exact "1" or "01". A current frequency of "12"
                                // fails both tests, so a yearly policy can switch to monthly and
                                // the request is sent.
                                if (selectedPolicy.getvPYMTFREQ().equals("1") || selectedPolicy.getvPYMTFREQ().equals("01")) {
                                    // Choosing the current frequency is refused with a dialog that
                                    // cannot be cancelled. Its OK button clears all selections,
                                    // the effective date and the Next state.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Same payment mode is not allowed");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Passing 0 deselects every enabled button, undoing
                                            // the selection made just above.
                                            updatePaymentModeButtons(0);
                                            dialog.dismiss();

                                            effectiveDateForm.setText("");
                                            listener.setNextEnabled(false);
                                        }
                                    });

                                    builder.create().show();
                                } else {
                                    // The four modes send the frequency codes "1", "3", "6" and
                                    // "12"; buildPaymentModeRequest writes the same codes into the
                                    // record.
                                    ApiRequests.changeEffectiveDate(this,
                                            AppSingleton.getInstance().getAuthorizationHeader(),
                                            TextUtils.join(",", userSession.getClientIds()),
                                            userSession.ispENTAFullAccessFlag(),
                                            "1",
                                            selectedPolicy.getvPOLICYNO());

                                    // The highlight is set only after the request goes out,
                                    // marking the mode that is waiting for its date.
                                    checkerPlaceholder.setBackgroundResource(R.drawable.checker_bg_color_primary);
                                }
                                break;
                            case R.id.quaterlyBtn:
                                // Quarterly uses a substring test, so any current frequency
                                // containing the digit 3, such as "3" or "03", counts as the same
                                // mode.
                                if (selectedPolicy.getvPYMTFREQ().contains("3") || selectedPolicy.getvPYMTFREQ().contains("03")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Same payment mode is not allowed");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updatePaymentModeButtons(0);
                                            dialog.dismiss();

                                            effectiveDateForm.setText("");
                                            listener.setNextEnabled(false);
                                        }
                                    });

                                    builder.create().show();
                                } else {
                                    ApiRequests.changeEffectiveDate(this,
                                            AppSingleton.getInstance().getAuthorizationHeader(),
                                            TextUtils.join(",", userSession.getClientIds()),
                                            userSession.ispENTAFullAccessFlag(),
                                            "3",
                                            selectedPolicy.getvPOLICYNO());
                                    checkerPlaceholder2.setBackgroundResource(R.drawable.checker_bg_color_primary);
                                }
                                break;
                            case R.id.halfYearlyBtn:
                                // Half-yearly uses the same substring test with 6, so "6" and "06"
                                // both count as the same mode.
                                if (selectedPolicy.getvPYMTFREQ().contains("6") || selectedPolicy.getvPYMTFREQ().contains("06")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Same payment mode is not allowed");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updatePaymentModeButtons(0);
                                            dialog.dismiss();

                                            effectiveDateForm.setText("");
                                            listener.setNextEnabled(false);
                                        }
                                    });

                                    builder.create().show();
                                } else {
                                    ApiRequests.changeEffectiveDate(this,
                                            AppSingleton.getInstance().getAuthorizationHeader(),
                                            TextUtils.join(",", userSession.getClientIds()),
                                            userSession.ispENTAFullAccessFlag(),
                                            "6",
                                            selectedPolicy.getvPOLICYNO());
                                    checkerPlaceholder3.setBackgroundResource(R.drawable.checker_bg_color_primary);
                                }
                                break;
                            case R.id.yearlyBtn:
                                // Yearly needs an exact "12".
                                if (selectedPolicy.getvPYMTFREQ().equals("12")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage("Same payment mode is not allowed");
                                    builder.setCancelable(false);
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            updatePaymentModeButtons(0);
                                            dialog.dismiss();

                                            effectiveDateForm.setText("");
                                            listener.setNextEnabled(false);
                                        }
                                    });

                                    builder.create().show();
                                } else {
                                    ApiRequests.changeEffectiveDate(this,
                                            AppSingleton.getInstance().getAuthorizationHeader(),
                                            TextUtils.join(",", userSession.getClientIds()),
                                            userSession.ispENTAFullAccessFlag(),
                                            "12",
                                            selectedPolicy.getvPOLICYNO());
                                    checkerPlaceholder4.setBackgroundResource(R.drawable.checker_bg_color_primary);
                                }
                                break;
                        }
                    }
                }
            } else {
                // Other enabled buttons lose their selection; disabled ones keep whatever state
                // they had.
                if (btn.isEnabled()) {
                    btn.setBackgroundResource(R.drawable.term_bg_unselected);
                    btn.setSelected(false);
                }
            }

        }
    }

//============================================================================

    @Override
    public void onPolicySelected(PolicyPlan newPolicy) {
        // Hidden while the new policy is evaluated. Only the non-editable branches below, or a
        // later applyPaymentModeRequest, show it again.
        planPlaceholder.setVisibility(View.GONE);

        // A date from an earlier policy no longer applies, so Next is disabled and the date
        // cleared before anything else happens.
        listener.setNextEnabled(false);
        effectiveDateForm.setText("");

        // A null policy keeps the previous selection and only reaches the final visibility line.
        if (newPolicy != null) {
            selectedPolicy = newPolicy;

            policyForm.setText(selectedPolicy.getvPOLICYNO());

            planIcon.setImageResource(R.drawable.blue_heart_icon);
            policyNoTxt.setTextColor(Color.parseColor("#007BBA"));

            policyNoTxt.setText(newPolicy.getvPOLICYNO());
            policyNameTxt.setText(newPolicy.getvPLANNAME());
            insuredNameTxt.setText(newPolicy.getlIFEASSUREDNAME());

            currentPaymentmodeForm.setText(newPolicy.getvPYMTDESC());

            // Each button shows the formatted premium and keeps the raw string as its tag. An
            // empty premium shows "RM 0.00" and leaves the tag as it was.
            if (!TextUtils.isEmpty(selectedPolicy.getMonthlyPrem())) {
                monthlyBtn.setText("Monthly - RM" + AppUtils.formatAmount(newPolicy.getMonthlyPrem()));
                monthlyBtn.setTag(selectedPolicy.getMonthlyPrem());
            } else {
                monthlyBtn.setText("Monthly - RM 0.00");
            }

            if (!TextUtils.isEmpty(selectedPolicy.getQuarterlyPrem())) {
                quaterlyBtn.setText("Quarterly - RM" + AppUtils.formatAmount(newPolicy.getQuarterlyPrem()));
                quaterlyBtn.setTag(selectedPolicy.getQuarterlyPrem());
            } else {
                quaterlyBtn.setText("Quarterly - RM 0.00");
            }

            if (!TextUtils.isEmpty(selectedPolicy.getHalfYearlyPrem())) {
                halfYearlyBtn.setText("Half Yearly - RM" + AppUtils.formatAmount(newPolicy.getHalfYearlyPrem()));
                halfYearlyBtn.setTag(selectedPolicy.getHalfYearlyPrem());
            } else {
                halfYearlyBtn.setText("Half Yearly - RM 0.00");
            }

            if (!TextUtils.isEmpty(selectedPolicy.getYearlyPrem())) {
                yearlyBtn.setText("Yearly - RM" + AppUtils.formatAmount(newPolicy.getYearlyPrem()));
                yearlyBtn.setTag(selectedPolicy.getYearlyPrem());
            } else {
                yearlyBtn.setText("Yearly - RM 0.00");
            }

            // AllowEdit must be "Y" for any of the three billing checks to run; any other value
            // takes the final else.
            if (selectedPolicy.getAllowEdit().equalsIgnoreCase("Y")) {
                // Billing is checked before the outstanding amount, so a policy with both flags
                // "Y" shows the billing message and is not reported as locked. Flags that fit none
                // of the three tests, such as billing "N" with outstanding "X", change no
                // visibility or lock state.
                if (selectedPolicy.getBillingStatusYN().equalsIgnoreCase("N") &&
                    selectedPolicy.getOutstandingAmtYN().equalsIgnoreCase("N")) {
                    // Only the editable branch loads a saved draft and shows the mode content.
                    ApiRequests.loadPaymentModeDraft(this,
                            AppSingleton.getInstance().getAuthorizationHeader(),
                            String.valueOf(userSession.getUserID()),
                            selectedPolicy.getvPOLICYNO());

                    contentPlaceholder.setVisibility(View.VISIBLE);
                    noLbl.setVisibility(View.GONE);

                    // Null and false tell the host the policy is not locked.
                    listener.setPolicyLocked(null, false);
                } else if (selectedPolicy.getBillingStatusYN().equalsIgnoreCase("Y")) {
                    // Billing in progress: the content is hidden, and the explanation is fetched
                    // into noLbl.
                    planPlaceholder.setVisibility(View.VISIBLE);

                    contentPlaceholder.setVisibility(View.GONE);
                    noLbl.setVisibility(View.VISIBLE);

                    ApiRequests.verifyCode(AppSingleton.getInstance().getAuthorizationHeader(),
                            "MyTrans_PMO_Err_BillingInProgress",
                            noMessageCallback);
                    listener.setPolicyLocked(null, false);
                } else if (selectedPolicy.getOutstandingAmtYN().equalsIgnoreCase("Y")) {
                    // Outstanding premium: the content is hidden the same way, but with its own
                    // message.
                    planPlaceholder.setVisibility(View.VISIBLE);

                    contentPlaceholder.setVisibility(View.GONE);
                    noLbl.setVisibility(View.VISIBLE);

                    ApiRequests.verifyCode(AppSingleton.getInstance().getAuthorizationHeader(),
                            "MyTrans_PMO_Err_PremiumOutstanding",
                            noMessageCallback);
                    // Only this branch reports a lock, passing the policy number and true.
                    listener.setPolicyLocked(selectedPolicy.getvPOLICYNO(), true);
                }
            } else {
                // AllowEdit other than "Y": the content is hidden with its own message, and the
                // policy is not reported as locked.
                planPlaceholder.setVisibility(View.VISIBLE);

                contentPlaceholder.setVisibility(View.GONE);
                noLbl.setVisibility(View.VISIBLE);

                ApiRequests.verifyCode(AppSingleton.getInstance().getAuthorizationHeader(),
                        "MyTrans_PMO_Err_AllowEdit_X",
                        noMessageCallback);

                listener.setPolicyLocked(null, false);
            }
        }

        // Plan info is shown even when newPolicy is null.
        planInfoPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the step to its empty state: no policy, hidden panels, no mode selected, no date,
     * Next disabled and no list entry marked selected.
     */
    public void resetPolicySelection() {
        selectedPolicy = null;

        planInfoPlaceholder.setVisibility(View.GONE);
        planPlaceholder.setVisibility(View.GONE);
        contentPlaceholder.setVisibility(View.GONE);

        // selectedPolicy is already null here, so this call only clears button selections and
        // checker colours; no request can be sent.
        updatePaymentModeButtons(0);

        policyForm.setText("");
        listener.setNextEnabled(false);

        effectiveDateForm.setText("");
        listener.setNextEnabled(false);

        endorseTxt.setVisibility(View.GONE);

        // Clears the flags so no entry stays marked once the selection has been dropped.
        for(PolicyPlan p : policyList) {
            p.setSelected(false);
        }
    }

    /**
     * Stores the record, then sets up the four buttons from the selected policy's below-minimum
     * flags. It then restores the record's chosen frequency or clears the choice. Both branches
     * handle the flags the same way and differ only in whether a saved frequency is selected
     * again.
     */
    public void applyPaymentModeRequest(PolicyChangeRecord paymentModeRequest) {
        this.paymentModeRequest = paymentModeRequest;

        if (this.paymentModeRequest != null) {
            if (selectedPolicy != null) {
                // An empty flag leaves the button exactly as it was. "Y" disables it, and any
                // other value enables it.
                if (!TextUtils.isEmpty(selectedPolicy.getMonthlyLessThanMinYN())) {
                    if (selectedPolicy.getMonthlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        monthlyBtn.setEnabled(false);
                        monthlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        // The disable text reuses the label set in onPolicySelected, so that
                        // method must run first. minPremiumNote comes from minPremiumCallback.
                        monthlyDisableTxt.setText(monthlyBtn.getText().toString() + " " + minPremiumNote);
                        monthlyDisableTxt.setVisibility(View.VISIBLE);

                        // Hiding the checker removes the second tap target for the disabled mode.
                        checkerPlaceholder.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder.setVisibility(View.VISIBLE);

                        monthlyDisableTxt.setVisibility(View.GONE);
                        monthlyBtn.setEnabled(true);
                        monthlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }

                if (!TextUtils.isEmpty(selectedPolicy.getQuarterlyLessThanMinYN())) {
                    if (selectedPolicy.getQuarterlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        quaterlyBtn.setEnabled(false);
                        quaterlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        quarterlyDisableTxt.setText(quaterlyBtn.getText().toString() + " " + minPremiumNote);
                        quarterlyDisableTxt.setVisibility(View.VISIBLE);

                        checkerPlaceholder2.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder2.setVisibility(View.VISIBLE);

                        quarterlyDisableTxt.setVisibility(View.GONE);
                        quaterlyBtn.setEnabled(true);
                        quaterlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }

                if (!TextUtils.isEmpty(selectedPolicy.getHalfYearlyLessThanMinYN())) {
                    if (selectedPolicy.getHalfYearlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        halfYearlyBtn.setEnabled(false);
                        halfYearlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        halfYearlyDisableTxt.setText(halfYearlyBtn.getText().toString() + " " + minPremiumNote);
                        halfYearlyDisableTxt.setVisibility(View.VISIBLE);
                        checkerPlaceholder3.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder3.setVisibility(View.VISIBLE);

                        halfYearlyDisableTxt.setVisibility(View.GONE);
                        halfYearlyBtn.setEnabled(true);
                        halfYearlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }

                if (!TextUtils.isEmpty(selectedPolicy.getYearlyLessThanMinYN())) {
                    if (selectedPolicy.getYearlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        yearlyBtn.setEnabled(false);
                        yearlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        yearlyDisableTxt.setText(yearlyBtn.getText().toString() + " " + minPremiumNote);
                        yearlyDisableTxt.setVisibility(View.VISIBLE);
                        checkerPlaceholder4.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder4.setVisibility(View.VISIBLE);

                        yearlyDisableTxt.setVisibility(View.GONE);
                        yearlyBtn.setEnabled(true);
                        yearlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }
            }

            // The saved mode is selected again only if its button is still enabled, which also
            // repeats the effective-date request or the same-mode dialog. For example, a saved "6"
            // with half-yearly enabled selects halfYearlyBtn.
            if (!TextUtils.isEmpty(this.paymentModeRequest.getNewPaymentModeFrequency())) {
                // A value other than the four codes matches no case and leaves the selections
                // untouched.
                switch (this.paymentModeRequest.getNewPaymentModeFrequency()) {
                    case "1":
                        if (monthlyBtn.isEnabled()) {
                            updatePaymentModeButtons(R.id.monthlyBtn);
                        }
                        break;
                    case "3":
                        if (quaterlyBtn.isEnabled()) {
                            updatePaymentModeButtons(R.id.quaterlyBtn);
                        }
                        break;
                    case "6":
                        if (halfYearlyBtn.isEnabled()) {
                            updatePaymentModeButtons(R.id.halfYearlyBtn);
                        }
                        break;
                    case "12":
                        if (yearlyBtn.isEnabled()) {
                            updatePaymentModeButtons(R.id.yearlyBtn);
                        }
                        break;
                }
            } else {
                // With no saved frequency, any selection is cleared.
                updatePaymentModeButtons(0);
            }
        } else {
            // Without a record the buttons are still set up, but nothing is selected again.
            if (selectedPolicy != null) {
                if (!TextUtils.isEmpty(selectedPolicy.getMonthlyLessThanMinYN())) {
                    if (selectedPolicy.getMonthlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        monthlyBtn.setEnabled(false);
                        monthlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        monthlyDisableTxt.setText(monthlyBtn.getText().toString() + " " + minPremiumNote);
                        monthlyDisableTxt.setVisibility(View.VISIBLE);

                        checkerPlaceholder.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder.setVisibility(View.VISIBLE);

                        monthlyDisableTxt.setVisibility(View.GONE);
                        monthlyBtn.setEnabled(true);
                        monthlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }

                if (!TextUtils.isEmpty(selectedPolicy.getQuarterlyLessThanMinYN())) {
                    if (selectedPolicy.getQuarterlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        quaterlyBtn.setEnabled(false);
                        quaterlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        quarterlyDisableTxt.setText(quaterlyBtn.getText().toString() + " " + minPremiumNote);
                        quarterlyDisableTxt.setVisibility(View.VISIBLE);

                        checkerPlaceholder2.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder2.setVisibility(View.VISIBLE);

                        quarterlyDisableTxt.setVisibility(View.GONE);
                        quaterlyBtn.setEnabled(true);
                        quaterlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }

                if (!TextUtils.isEmpty(selectedPolicy.getHalfYearlyLessThanMinYN())) {
                    if (selectedPolicy.getHalfYearlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        halfYearlyBtn.setEnabled(false);
                        halfYearlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        halfYearlyDisableTxt.setText(halfYearlyBtn.getText().toString() + " " + minPremiumNote);
                        halfYearlyDisableTxt.setVisibility(View.VISIBLE);
                        checkerPlaceholder3.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder3.setVisibility(View.VISIBLE);

                        halfYearlyDisableTxt.setVisibility(View.GONE);
                        halfYearlyBtn.setEnabled(true);
                        halfYearlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }

                if (!TextUtils.isEmpty(selectedPolicy.getYearlyLessThanMinYN())) {
                    if (selectedPolicy.getYearlyLessThanMinYN().equalsIgnoreCase("Y")) {
                        yearlyBtn.setEnabled(false);
                        yearlyBtn.setBackgroundResource(R.drawable.login_form_gray_bg);

                        yearlyDisableTxt.setText(yearlyBtn.getText().toString() + " " + minPremiumNote);
                        yearlyDisableTxt.setVisibility(View.VISIBLE);
                        checkerPlaceholder4.setVisibility(View.GONE);
                    } else {
                        checkerPlaceholder4.setVisibility(View.VISIBLE);

                        yearlyDisableTxt.setVisibility(View.GONE);
                        yearlyBtn.setEnabled(true);
                        yearlyBtn.setBackgroundResource(R.drawable.term_bg_unselected);
                    }
                }
            }
            // Clears every selection when no record is given.
            updatePaymentModeButtons(0);
        }

        // Shown in every case, even when no policy is selected.
        planPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the record from the profile, the selected policy, the selected mode and the effective
     * date, then hands it to the host. It needs a selected policy and a profile, because both are
     * used without checks.
     */
    public void buildPaymentModeRequest() {
        // An existing record is updated in place, so fields set earlier, for example from a loaded
        // draft, are kept unless overwritten below.
        if (paymentModeRequest == null) {
            paymentModeRequest = new PolicyChangeRecord();
        }

        // A transaction id is generated only once, so repeated calls reuse it.
        if (TextUtils.isEmpty(paymentModeRequest.getTransPMOID())) {
            paymentModeRequest.setTransPMOID(AppUtils.generateTransactionId());
        }

        paymentModeRequest.setcMSUserID(String.valueOf(userSession.getUserID()));
        paymentModeRequest.setcMSUsername(userSession.getUserName());

        paymentModeRequest.setPolicyNumber(selectedPolicy.getvPOLICYNO());
        paymentModeRequest.setPlanName(selectedPolicy.getvPLANNAME());
        paymentModeRequest.setLifeAssuredName(selectedPolicy.getlIFEASSUREDNAME());

        paymentModeRequest.setOldPaymentModeDesc(selectedPolicy.getvPYMTDESC());
        paymentModeRequest.setOldPaymentModeFrequency(selectedPolicy.getvPYMTFREQ());
        paymentModeRequest.setOldPaymentMethodCode(selectedPolicy.getvPMTMETHODCODE());
        paymentModeRequest.setOldPaymentMethodName(selectedPolicy.getvPMTMETHODNAME());

        // The checks run from monthly to yearly, so if more than one button reports selected, the
        // later one wins. With none selected, the record keeps its previous frequency and premium.
        if (monthlyBtn.isSelected()) {
            paymentModeRequest.setNewPaymentModeFrequency("1");
            paymentModeRequest.setNewPaymentModePremium(selectedPolicy.getMonthlyPrem());
        }

        if (quaterlyBtn.isSelected()) {
            paymentModeRequest.setNewPaymentModeFrequency("3");
            paymentModeRequest.setNewPaymentModePremium(selectedPolicy.getQuarterlyPrem());
        }

        if (halfYearlyBtn.isSelected()) {
            paymentModeRequest.setNewPaymentModeFrequency("6");
            paymentModeRequest.setNewPaymentModePremium(selectedPolicy.getHalfYearlyPrem());
        }

        if (yearlyBtn.isSelected()) {
            paymentModeRequest.setNewPaymentModeFrequency("12");
            paymentModeRequest.setNewPaymentModePremium(selectedPolicy.getYearlyPrem());
        }

        // Mode factors for every frequency are copied whatever mode was chosen.
        paymentModeRequest.setOldModeFactor(selectedPolicy.getOldModeFactor());

        paymentModeRequest.setNewModeFactorMonthly(selectedPolicy.getNewModeFactorMonthly());
        paymentModeRequest.setNewModeFactorQuarterly(selectedPolicy.getNewModeFactorQuarterly());
        paymentModeRequest.setNewModeFactorHalfYearly(selectedPolicy.getNewModeFactorHalfYearly());
        paymentModeRequest.setNewModeFactorYearly(selectedPolicy.getNewModeFactorYearly());

        // Converts dd-MM-yyyy to yyyy-MM-dd, so "05-03-" plus a year becomes that year plus
        // "-03-05". Text that fails to parse leaves the previous effective date in the record.
        if (!TextUtils.isEmpty(effectiveDateForm.getText())) {
            SimpleDateFormat dateFormatted = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            SimpleDateFormat dateFormatted2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            try {
                Date datee = dateFormatted.parse(effectiveDateForm.getText().toString());
                paymentModeRequest.setEffectiveDate(dateFormatted2.format(datee));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The host receives the same instance that stays in paymentModeRequest.
        listener.onPaymentModeReady(paymentModeRequest);
    }

    /**
     * Fills noLbl with the server message for a non-editable policy. A failed call is ignored and
     * leaves the label as it was.
     */
    private Callback<String> noMessageCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // Goes on only when checkResponse accepts the body under the "GetCustomMessage" label.
            if (AppUtils.checkResponse("GetCustomMessage", response.body())) {
                try {
                    JSONObject parentObj = new JSONObject(response.body());
                    // Needs error equal to 0 and a Data value that is present and not null; the
                    // Data string is rendered as HTML.
                    if (parentObj.has("error") && parentObj.getInt("error") == 0) {
                        if (parentObj.has("Data")) {
                            if (!parentObj.isNull("Data")) {
                                // set no message
                                noLbl.setText(Html.fromHtml(parentObj.getString("Data")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {}
    };

    /**
     * Fills the important note. The message goes through stripHtmlTags before HtmlFormatter
     * renders it with HtmlTagHandler.
     */
    private Callback<String> importantNoteCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("GetCustomMessage", response.body())) {
                try {
                    JSONObject parentObj = new JSONObject(response.body());
                    if (parentObj.has("error") && parentObj.getInt("error") == 0) {
                        if (parentObj.has("Data")) {
                            if (!parentObj.isNull("Data")) {
                                String cleaned = ChangePaymentModeFragment.stripHtmlTags(parentObj.getString("Data"));
                                importantNote1Txt.setText(HtmlFormatter.fromHtml(cleaned, null, new HtmlTagHandler()));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {}
    };

    /**
     * Stores the below-minimum note as plain text: the HTML is flattened, then passed through
     * AppUtils.cleanMessage. Only applyPaymentModeRequest reads the note, so a late response does
     * not update texts already shown.
     */
    private Callback<String> minPremiumCallback = new Callback<String>() {
        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("GetCustomMessage", response.body())) {
                try {
                    JSONObject parentObj = new JSONObject(response.body());
                    if (parentObj.has("error") && parentObj.getInt("error") == 0) {
                        if (parentObj.has("Data")) {
                            if (!parentObj.isNull("Data")) {
                                String minPremiumMessage = parentObj.getString("Data");
                                minPremiumNote = AppUtils.cleanMessage(Html.fromHtml(minPremiumMessage).toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {}
    };

    // Drops line breaks and everything up to just past the last "</p>"
    public static String stripHtmlTags(String message) {
        // Html.fromHtml has already turned markup into text, so a literal "</p>" remains only
        // where the source held it as escaped text. Tabs, carriage returns, newlines and "<br/>"
        // are then deleted.
        String result = Html.fromHtml(message).toString().replaceAll("(\\r|\\n|\\t|<br/>)", "");
        int lastParagraphStartPos = result.lastIndexOf("</p>");
        // Position 0 is not greater than 0, so a string that begins with "</p>" comes back with
        // only the deletions above.
        if (lastParagraphStartPos > 0) {
            // The cut covers the tag's four characters plus one more. For "ab</p>cd" the tag
            // starts at 2, the prefix is "ab</p>c" (7 characters) and the result is "d".
            String pattern = result.substring(0, lastParagraphStartPos + 5);
            result = result.replace(pattern, "");
        }

        return result;
    }

    /**
     * Takes the effective-date result. A non-empty date fills the field and enables Next; an empty
     * or null date clears the field, the endorsement text and Next.
     */
    public void setEffectiveDate(String date, String endorseMessage) {
        if (!TextUtils.isEmpty(date)) {
            effectiveDateForm.setText(date);
            listener.setNextEnabled(true);

            // Endorsement text is shown only together with a date; an empty one hides the label.
            if (!TextUtils.isEmpty(endorseMessage)) {
                endorseTxt.setText(endorseMessage);
                endorseTxt.setVisibility(View.VISIBLE);
            } else {
                endorseTxt.setText("");
                endorseTxt.setVisibility(View.GONE);
            }
        } else {
            effectiveDateForm.setText("");
            listener.setNextEnabled(false);

            endorseTxt.setText("");
            endorseTxt.setVisibility(View.GONE);
        }
    }

//============================================================================

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // Hides the spinner and passes the failure message to checkResponse under the
        // "GetPolicy" label; the result is not used.
        circleProgress.setVisibility(View.GONE);

        AppUtils.checkResponse("GetPolicy", t.getLocalizedMessage());
    }

    /**
     * Each PolicyListingData entry is parsed with Gson from its JSON string and appended. A body
     * without Data shows error_description in a dialog, which is skipped when getActivity() returns null. A
     * missing error_description lands in the JSONException catch, with no dialog.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The spinner is hidden whatever the outcome.
        circleProgress.setVisibility(View.GONE);

        // Handles the response to the policy-list request made in onViewCreated with this fragment
        // as callback.
        if (AppUtils.checkResponse("GetPolicy", response.body())) {
            Gson gsonParser = new Gson();

            try {
                JSONObject parentObj = new JSONObject(response.body());
                // Unlike the message callbacks, no error code is checked. Data alone decides
                // between parsing and the error dialog.
                if (parentObj.has("Data") && !parentObj.isNull("Data")) {
                    JSONObject dataObj = parentObj.getJSONObject("Data");
                    if (dataObj.has("PolicyListingData") && !dataObj.isNull("PolicyListingData")) {
                        JSONArray policies = dataObj.getJSONArray("PolicyListingData");
                        for (int i = 0; i < policies.length(); i++) {
                            // Each entry is read back as a string and parsed by Gson into a
                            // PolicyPlan. Entries are appended to whatever policyList already
                            // holds, and nothing in this class removes them.
                            PolicyPlan p = gsonParser.fromJson(policies.getString(i), PolicyPlan.class);
                            policyList.add(p);
                        }
                    }
                } else {
                    // The dialog needs an activity, so it is skipped when the fragment is
                    // detached.
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCancelable(false);
                        builder.setMessage(parentObj.getString("error_description"));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        builder.create().show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
