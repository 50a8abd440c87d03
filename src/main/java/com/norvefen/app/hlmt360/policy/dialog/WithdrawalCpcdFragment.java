/*
 * Runs one step of a withdrawal form in which the user picks a policy, chooses full, partial or no
 * withdrawal for its cash payment and its cash dividend, and sees the two amounts totalled.
 * onAttach requires a host implementing OnEnableNextListener, and onCreateView then binds the
 * views and requests the policy list, which this fragment's own onResponse stores. Choosing a
 * policy from PolicyListDialogFragment fills the panel and may request a saved draft, which
 * updateFormState applies to the buttons and amount fields. Button clicks and amount edits
 * recompute the total and report to the host whether it may move on. submitDraft copies the form
 * into a PolicyPaymentDetail, checks each amount against the policy's available amount and passes
 * the result to the host.
 */
package com.norvefen.app.hlmt360.policy.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.Utils.HtmlTagHandler;
import com.norvefen.app.hlmt360.Utils.text.HtmlFormatter;
import com.norvefen.app.hlmt360.model.PolicyPaymentDetail;
import com.norvefen.app.hlmt360.model.PolicyPaymentItem;
import com.norvefen.app.hlmt360.model.UserProfile;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener, its own Retrofit callback for the policy list, its own
 * policy-choice listener and the text watcher for both editable amount fields. As a result,
 * onClick, onResponse, onPolicyChosen and onTextChanged all run against the same shared fields.
 */
public class WithdrawalCpcdFragment extends Fragment implements View.OnClickListener, Callback<String>, PolicyListDialogFragment.OnPolicySelectedListener, TextWatcher {

    /**
     * The two "Cal" fields hold the amounts being withdrawn and are the only fields summed into
     * the total. cashPaymentTxt and cashDividendTxt show the policy's available amounts. The three
     * bank fields are filled from the chosen policy, and updateFormState inspects them to decide
     * whether the detail panel is shown.
     */
    private AppCompatEditText policyFormTxt, cashDividendCalTxt, cashPaymentCalTxt, bankNameTxt, accountNumberTxt, referenceNoTxt, cashPaymentTxt, cashDividendTxt;
    /**
     * Set in onAttach and cleared in onDetach. Every decision about enabling the host's next step,
     * and every validated draft, is passed through it.
     */
    private OnEnableNextListener enableNextListener;
    private ImageView planIcon, dropDownBtn;
    private TextView policyNameTxt, insuredNameTxt, policyNoTxt, noLbl, totalTxt;
    private ImageButton editPaymentBtn;
    private UserProfile userProfile;
    private Button cashFullBtn, cashPartialBtn, cashNoneBtn, dividendFullBtn, dividendPartialBtn, dividendNoneBtn;
    private LinearLayout planPlaceholder, withdrawalDetailPlaceholder;
    private RelativeLayout cashDividendPlaceholder, cashPaymentPlaceholder;
    /**
     * Stays null until a policy-list response arrives with a non-empty array. Each such response
     * replaces the list as a whole.
     */
    private ArrayList<PolicyPaymentItem> policyList;
    /**
     * Set by onPolicyChosen and cleared by resetForm. The Full buttons and submitDraft read its
     * available amounts.
     */
    private PolicyPaymentItem selectedPolicy;
    /**
     * Holds the draft loaded from the server, or the one built by submitDraft. A null value makes
     * updateFormState fall back to the default None/None state.
     */
    private PolicyPaymentDetail withdrawalDetails;
    private ProgressBar progressBar;

    /**
     * Handles the draft request made in onPolicyChosen. The object under
     * Data.WithdrawalCPCDDetailsData becomes withdrawalDetails, and if that key is absent or null
     * the draft is cleared so the form resets to defaults. If Data itself is missing, nothing is
     * updated.
     */
    private Callback<String> withdrawalDraftCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            AppUtils.checkResponse("WithdrawalDraft", t.getLocalizedMessage());
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            progressBar.setVisibility(View.GONE);
            // Any parsing happens only after AppUtils.checkResponse accepts the body.
            if (AppUtils.checkResponse("WithdrawalDraft", response.body())) {
                try {
                    JSONObject respObj = new JSONObject(response.body());
                    if (respObj.has("Data") && !respObj.isNull("Data")) {
                        JSONObject dataObj = respObj.getJSONObject("Data");
                        if (dataObj.has("WithdrawalCPCDDetailsData") && !dataObj.isNull("WithdrawalCPCDDetailsData")) {
                            Gson gson = new Gson();
                            // getString on a nested object returns its JSON text, which Gson then
                            // maps onto PolicyPaymentDetail.
                            withdrawalDetails = gson.fromJson(dataObj.getString("WithdrawalCPCDDetailsData"), PolicyPaymentDetail.class);
                        } else {
                            withdrawalDetails = null;
                        }
                        // Runs only when Data is present, so a response without Data leaves the
                        // form exactly as the user last set it.
                        updateFormState();
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the existing withdrawalDetails and form
                    // stay unchanged.
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Copies the draft's selections and amounts into the two button groups and amount fields, then
     * decides the host's next-step flag. The detail panel is shown only when all three bank fields
     * hold text. With a draft, a value of "-" also counts as missing, so bank name "-" hides the
     * panel. Without a draft, the form is forced to None/None with a total of 0.00, which always
     * leaves the next step disabled.
     */
    private void updateFormState() {
        if (withdrawalDetails != null)
        {
            // All three bank fields must be non-empty and must not equal "-". One failing field is
            // enough to hide the panel, which then blocks the next step.
            if ((!TextUtils.isEmpty(bankNameTxt.getText()) && !bankNameTxt.getText().toString().equals("-")) && (!TextUtils.isEmpty(accountNumberTxt.getText()) && !accountNumberTxt.getText().toString().equals("-")) && (!TextUtils.isEmpty(referenceNoTxt.getText()) && !referenceNoTxt.getText().toString().equals("-")))
            {
                withdrawalDetailPlaceholder.setVisibility(View.VISIBLE);
            }
            else
            {
                withdrawalDetailPlaceholder.setVisibility(View.GONE);
            }
            // The amounts are written before the switches run, so a stored "N" overrides them with
            // 0.00 afterwards. Each setText also fires the text watcher, which calls updateTotal.
            if (!TextUtils.isEmpty(withdrawalDetails.getCashPaymentAmountAfter())) {
                cashPaymentCalTxt.setText(withdrawalDetails.getCashPaymentAmountAfter());

            }

            if (!TextUtils.isEmpty( withdrawalDetails.getCashDividendAmountAfter())) {
                cashDividendCalTxt.setText(withdrawalDetails.getCashDividendAmountAfter());
            }

            // This shows the draft's stored total first. updateTotal at the end then replaces it
            // with the sum of the two fields.
            if (!TextUtils.isEmpty(withdrawalDetails.getTotalAmount())) {
                totalTxt.setText(AppUtils.formatAmount(withdrawalDetails.getTotalAmount()));
            }

            if (!TextUtils.isEmpty(withdrawalDetails.getCashPaymentFullPartial())) {
                // Only "F", "P" and "N" are recognised. Any other non-empty code leaves this
                // group's buttons and field exactly as they were.
                switch (withdrawalDetails.getCashPaymentFullPartial())
                {
                    case "F":
                        cashFullBtn.setSelected(true);
                        cashPartialBtn.setSelected(false);
                        cashNoneBtn.setSelected(false);
                        // Full and None lock the amount field and give it the disabled background.
                        // Only Partial lets the user type an amount.
                        cashPaymentCalTxt.setEnabled(false);
                        cashPaymentPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                        break;
                    case "P":
                        cashFullBtn.setSelected(false);
                        cashPartialBtn.setSelected(true);
                        cashNoneBtn.setSelected(false);
                        cashPaymentCalTxt.setEnabled(true);
                        cashPaymentPlaceholder.setBackgroundResource(R.drawable.login_form_bg);
                        break;
                    case "N":
                        cashFullBtn.setSelected(false);
                        cashPartialBtn.setSelected(false);
                        cashNoneBtn.setSelected(true);
                        cashPaymentCalTxt.setEnabled(false);
                        cashPaymentPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                        cashPaymentCalTxt.setText("0.00");
                        break;
                }
            }

            if (!TextUtils.isEmpty(withdrawalDetails.getCashDividendFullPartial())) {
                switch (withdrawalDetails.getCashDividendFullPartial())
                {
                    case "F":
                        dividendFullBtn.setSelected(true);
                        dividendPartialBtn.setSelected(false);
                        dividendNoneBtn.setSelected(false);
                        cashDividendCalTxt.setEnabled(false);
                        cashDividendPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                        break;
                    case "P":
                        dividendFullBtn.setSelected(false);
                        dividendPartialBtn.setSelected(true);
                        dividendNoneBtn.setSelected(false);
                        cashDividendCalTxt.setEnabled(true);
                        cashDividendPlaceholder.setBackgroundResource(R.drawable.login_form_bg);
                        break;
                    case "N":
                        dividendFullBtn.setSelected(false);
                        dividendPartialBtn.setSelected(false);
                        dividendNoneBtn.setSelected(true);
                        cashDividendCalTxt.setEnabled(false);
                        cashDividendPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                        cashDividendCalTxt.setText("0.00");
                        break;
                }
            }
            // Recomputes the total from the two fields, so the displayed total matches them even
            // if the draft's TotalAmount disagreed.
            updateTotal();
        }
        else
        {
            // Without a draft, the dash check is skipped and only emptiness decides whether the
            // panel is visible.
            if (!TextUtils.isEmpty(bankNameTxt.getText()) && !TextUtils.isEmpty(accountNumberTxt.getText()) && !TextUtils.isEmpty(referenceNoTxt.getText()))
            {
                withdrawalDetailPlaceholder.setVisibility(View.VISIBLE);
            }
            else
            {
                withdrawalDetailPlaceholder.setVisibility(View.GONE);
            }
            cashFullBtn.setSelected(false);
            cashPartialBtn.setSelected(false);
            cashNoneBtn.setSelected(true);
            cashPaymentCalTxt.setEnabled(false);
            cashPaymentPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
            dividendFullBtn.setSelected(false);
            dividendPartialBtn.setSelected(false);
            dividendNoneBtn.setSelected(true);
            cashDividendCalTxt.setEnabled(false);
            cashDividendPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
            totalTxt.setText("0.00");
        }

        // Update listener
        if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
        {
            // Form not filled up, not allow
            enableNextListener.onEnableNext(false);
        }
        else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
        {
            // None selected, not allow
            enableNextListener.onEnableNext(false);
        }
        else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && getTotalValue() > 0)
        {
            // Allow action, someone chosen
            enableNextListener.onEnableNext(true);
        }
        else
        {
            // Do not allow action
            enableNextListener.onEnableNext(false);
        }
    }

    /**
     * Needs userProfile to be set first, because the policy-list request sent at the end uses its
     * client ids joined with commas. onCreateView sets it before calling this method. The
     * request's result comes back to this fragment's onResponse or onFailure.
     */
    private void bindViews(final View root)
    {
        // Do any initializations here
        policyFormTxt = (AppCompatEditText) root.findViewById(R.id.policyForm);
        dropDownBtn = (ImageView) root.findViewById(R.id.dropDown1Btn);
        editPaymentBtn = (ImageButton) root.findViewById(R.id.editPaymentBtn);
        cashFullBtn = (Button) root.findViewById(R.id.cashFullBtn);
        cashPartialBtn = (Button) root.findViewById(R.id.cashPartialBtn);
        cashNoneBtn = (Button) root.findViewById(R.id.cashNoneBtn);
        dividendFullBtn = (Button) root.findViewById(R.id.dividentFullBtn);
        dividendPartialBtn = (Button) root.findViewById(R.id.dividentPartialBtn);
        dividendNoneBtn = (Button) root.findViewById(R.id.dividentNoneBtn);
        progressBar = (ProgressBar) root.findViewById(R.id.circleProgress);
        planPlaceholder = (LinearLayout) root.findViewById(R.id.planPlaceholder);
        cashDividendPlaceholder = (RelativeLayout) root.findViewById(R.id.cashDividendPlaceholder);
        cashPaymentPlaceholder = (RelativeLayout) root.findViewById(R.id.cashPaymentPlaceholder);
        withdrawalDetailPlaceholder = (LinearLayout) root.findViewById(R.id.withdrawalDetailPlaceholder);
        planIcon = (ImageView) root.findViewById(R.id.planIcon);
        noLbl = (TextView) root.findViewById(R.id.noLbl);
        cashPaymentTxt = (AppCompatEditText) root.findViewById(R.id.cashPaymentTxt);
        cashDividendTxt = (AppCompatEditText) root.findViewById(R.id.cashDividendTxt);
        policyNameTxt = (TextView) root.findViewById(R.id.policyNameTxt);
        insuredNameTxt = (TextView) root.findViewById(R.id.insuredNameTxt);
        policyNoTxt = (TextView) root.findViewById(R.id.policyNoTxt);
        totalTxt = (TextView) root.findViewById(R.id.totalTxt);
        cashPaymentCalTxt = (AppCompatEditText) root.findViewById(R.id.cashPaymentCalTxt);
        cashDividendCalTxt = (AppCompatEditText) root.findViewById(R.id.cashDividendCalTxt);

        // Both amount fields are watched, so typing and programmatic setText calls both trigger
        // updateTotal.
        cashPaymentCalTxt.addTextChangedListener(this);
        cashDividendCalTxt.addTextChangedListener(this);

        bankNameTxt = (AppCompatEditText) root.findViewById(R.id.bankNameTxt);
        accountNumberTxt = (AppCompatEditText) root.findViewById(R.id.accountNumberTxt);
        referenceNoTxt = (AppCompatEditText) root.findViewById(R.id.referenceNoTxt);

        // All nine clickable views are routed to the single onClick switch, which tells them apart
        // by view id.
        cashFullBtn.setOnClickListener(this);
        cashPartialBtn.setOnClickListener(this);
        cashNoneBtn.setOnClickListener(this);
        dividendFullBtn.setOnClickListener(this);
        dividendPartialBtn.setOnClickListener(this);
        dividendNoneBtn.setOnClickListener(this);
        policyFormTxt.setOnClickListener(this);
        dropDownBtn.setOnClickListener(this);
        editPaymentBtn.setOnClickListener(this);

        // Load Policy
        ApiRequests.fetchPlanSummary(AppSingleton.getInstance().getApiService(), TextUtils.join(",", userProfile.getClientIds()), userProfile.ispENTAFullAccessFlag(), this);
    }

    /**
     * Dropping the host reference here means the fragment no longer holds the host activity once
     * it has been detached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        enableNextListener = null;
    }

    /**
     * Sums the two amount fields after removing commas, treats an empty field as 0 and shows the
     * result through AppUtils.formatAmount. It then applies the enable rule: a hidden panel
     * blocks, None in both groups blocks, and otherwise any selection in each group with a total
     * above 0 allows. For example, cash Full with "1,200.50" and dividend None with "0.00" gives a
     * total of 1200.5, so the next step is allowed.
     */
    private void updateTotal()
    {
        double total = 0;
        // Once commas are removed, the field text must parse with Double.parseDouble. Text that is
        // not a number makes it throw NumberFormatException.
        total += !TextUtils.isEmpty(cashPaymentCalTxt.getText()) ? Double.parseDouble(cashPaymentCalTxt.getText().toString().replace(",", "")) : 0;
        total += !TextUtils.isEmpty(cashDividendCalTxt.getText()) ? Double.parseDouble(cashDividendCalTxt.getText().toString().replace(",", "")) : 0;
        totalTxt.setText(AppUtils.formatAmount(String.valueOf(total)));

        if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
        {
            // Form not filled up, not allow
            enableNextListener.onEnableNext(false);
        }
        else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
        {
            // None selected, not allow
            enableNextListener.onEnableNext(false);
        }
        else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && total > 0)
        {
            // Allow action, someone chosen
            enableNextListener.onEnableNext(true);
        }
        else
        {
            // Do not allow action
            enableNextListener.onEnableNext(false);
        }
    }

    /**
     * Reads the total back from the displayed text, so it relies on formatAmount output parsing
     * once commas are removed. For example, "1,500.00" becomes 1500.0. An empty label yields 0.
     */
    private double getTotalValue () {
        double value = 0;
        if (!TextUtils.isEmpty(totalTxt.getText())) {
            value = Double.parseDouble(totalTxt.getText().toString().replace(",", ""));
        }
        return value;
    }

    /**
     * The policy field and the drop-down icon behave the same and open the policy list. The
     * edit-payment button leaves for another screen. Each of the six selection buttons sets its
     * own group's state, fills or zeroes that group's field, and then re-evaluates the host's
     * next-step flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.policyForm:
                // Does nothing until the policy list has loaded with at least one policy.
                if (policyList != null && policyList.size() > 0)
                {
                    PolicyListDialogFragment dialog = null;
                    if (selectedPolicy != null)
                    {
                        // Passing the current policy number lets the dialog mark the present
                        // choice. A null number is passed when nothing is chosen yet.
                        dialog = PolicyListDialogFragment.newInstance(selectedPolicy.getvPOLICYNO(), policyList, this);
                    }
                    else
                    {
                        dialog = PolicyListDialogFragment.newInstance(null, policyList, this);
                    }
                    // The dialog is shown through the child fragment manager, and the choice comes
                    // back through onPolicyChosen because this fragment was passed in as the
                    // listener.
                    dialog.show(getChildFragmentManager(), "PolicyListing");
                }
                break;

            case R.id.dropDown1Btn:
                if (policyList != null && policyList.size() > 0)
                {
                    PolicyListDialogFragment dialog = null;
                    if (selectedPolicy != null)
                    {
                        dialog = PolicyListDialogFragment.newInstance(selectedPolicy.getvPOLICYNO(), policyList, this);
                    }
                    else
                    {
                        dialog = PolicyListDialogFragment.newInstance(null, policyList, this);
                    }
                    dialog.show(getChildFragmentManager(), "PolicyListing");
                }
                break;

            case R.id.editPaymentBtn:
                Intent intent = new Intent(getActivity(), MyTransactionFragmentActivity.class);
                // The other screen receives transaction code 5, a title and whatever text the
                // policy field currently holds.
                intent.putExtra("transaction_code", 5);
                intent.putExtra("transaction_title", "Update Direct Credit/E-Payment");
                intent.putExtra("policy_selected", policyFormTxt.getText().toString());
                startActivityForResult(intent, 1212);
                // The host activity is finished right after the other screen is launched, and only
                // when the fragment is still attached to an activity.
                if (getActivity() != null)
                {
                    getActivity().finish();
                }
                break;

            // Full copies the policy's whole available cash payment into the locked field. The
            // setText fires updateTotal, and the block below then re-checks the flag using the
            // displayed total.
            case R.id.cashFullBtn:
                cashFullBtn.setSelected(true);
                cashPartialBtn.setSelected(false);
                cashNoneBtn.setSelected(false);
                cashPaymentCalTxt.setEnabled(false);
                cashPaymentCalTxt.setError(null);
                cashPaymentPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                if (selectedPolicy != null)
                {
                    // Locale.ENGLISH forces a '.' decimal separator. A locale using ',' would
                    // produce "1234,50", and stripping commas in updateTotal would turn that into
                    // 123450. For example, "1234.5" is written as "1234.50".
                    cashPaymentCalTxt.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedPolicy.getCashPaymentAmount())));
                }
                if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
                {
                    // Form not filled up, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
                {
                    // None selected, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && getTotalValue() > 0)
                {
                    // Allow action, someone chosen
                    enableNextListener.onEnableNext(true);
                }
                else
                {
                    // Do not allow action
                    enableNextListener.onEnableNext(false);
                }
                break;

            // Partial unlocks the field and resets it to 0.00 for the user to type into. The next
            // step stays disabled until some amount makes the total positive.
            case R.id.cashPartialBtn:
                cashFullBtn.setSelected(false);
                cashPartialBtn.setSelected(true);
                cashNoneBtn.setSelected(false);
                cashPaymentCalTxt.setEnabled(true);
                cashPaymentCalTxt.setFocusable(true);
                cashPaymentCalTxt.setError(null);
                cashPaymentPlaceholder.setBackgroundResource(R.drawable.login_form_bg);
                cashPaymentCalTxt.setText("0.00");

                if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
                {
                    // Form not filled up, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
                {
                    // None selected, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && getTotalValue() > 0)
                {
                    // Allow action, someone chosen
                    enableNextListener.onEnableNext(true);
                }
                else
                {
                    // Do not allow action
                    enableNextListener.onEnableNext(false);
                }
                break;

            // None locks the field at 0.00, so this group adds nothing to the total.
            case R.id.cashNoneBtn:
                cashFullBtn.setSelected(false);
                cashPartialBtn.setSelected(false);
                cashNoneBtn.setSelected(true);
                cashPaymentCalTxt.setEnabled(false);
                cashPaymentCalTxt.setError(null);
                cashPaymentPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                cashPaymentCalTxt.setText("0.00");

                if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
                {
                    // Form not filled up, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
                {
                    // None selected, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && getTotalValue() > 0)
                {
                    // Allow action, someone chosen
                    enableNextListener.onEnableNext(true);
                }
                else
                {
                    // Do not allow action
                    enableNextListener.onEnableNext(false);
                }
                break;

            // Dividend Full mirrors cash Full, copying the policy's whole available dividend with
            // two decimals.
            case R.id.dividentFullBtn:
                dividendFullBtn.setSelected(true);
                dividendPartialBtn.setSelected(false);
                dividendNoneBtn.setSelected(false);
                cashDividendCalTxt.setEnabled(false);
                cashDividendCalTxt.setError(null);
                cashDividendPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                if (selectedPolicy != null)
                {
                    cashDividendCalTxt.setText(String.format(Locale.ENGLISH, "%.2f", Double.parseDouble(selectedPolicy.getCashDividendAmount())));
                }
                if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
                {
                    // Form not filled up, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
                {
                    // None selected, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && getTotalValue() > 0)
                {
                    // Allow action, someone chosen
                    enableNextListener.onEnableNext(true);
                }
                else
                {
                    // Do not allow action
                    enableNextListener.onEnableNext(false);
                }
                break;

            // Dividend Partial mirrors cash Partial, unlocking the field and resetting it to 0.00.
            case R.id.dividentPartialBtn:
                dividendFullBtn.setSelected(false);
                dividendPartialBtn.setSelected(true);
                dividendNoneBtn.setSelected(false);
                cashDividendCalTxt.setEnabled(true);
                cashDividendCalTxt.setFocusable(true);
                cashDividendCalTxt.setError(null);
                cashDividendPlaceholder.setBackgroundResource(R.drawable.login_form_bg);
                cashDividendCalTxt.setText("0.00");

                if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
                {
                    // Form not filled up, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
                {
                    // None selected, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && getTotalValue() > 0)
                {
                    // Allow action, someone chosen
                    enableNextListener.onEnableNext(true);
                }
                else
                {
                    // Do not allow action
                    enableNextListener.onEnableNext(false);
                }
                break;

            // Dividend None mirrors cash None. Together with cash None it always blocks the next
            // step.
            case R.id.dividentNoneBtn:
                dividendFullBtn.setSelected(false);
                dividendPartialBtn.setSelected(false);
                dividendNoneBtn.setSelected(true);
                cashDividendCalTxt.setEnabled(false);
                cashDividendCalTxt.setError(null);
                cashDividendPlaceholder.setBackgroundResource(R.drawable.login_form_disable);
                cashDividendCalTxt.setText("0.00");

                if (withdrawalDetailPlaceholder.getVisibility() == View.GONE)
                {
                    // Form not filled up, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if (cashNoneBtn.isSelected() && dividendNoneBtn.isSelected())
                {
                    // None selected, not allow
                    enableNextListener.onEnableNext(false);
                }
                else if ((cashPartialBtn.isSelected() || cashFullBtn.isSelected() || cashNoneBtn.isSelected()) && (dividendNoneBtn.isSelected() || dividendPartialBtn.isSelected() || dividendFullBtn.isSelected()) && getTotalValue() > 0)
                {
                    // Allow action, someone chosen
                    enableNextListener.onEnableNext(true);
                }
                else
                {
                    // Do not allow action
                    enableNextListener.onEnableNext(false);
                }
                break;
        }
    }

    /**
     * Failure of the policy-list request only hides the progress bar and reports the message. This
     * is skipped while isDetached is true.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (!isDetached()) {
            progressBar.setVisibility(View.GONE);
            AppUtils.checkResponse("GetWithdrawalPolicy", t.getLocalizedMessage());
        }
    }

    /**
     * Reads Data.PolicyListingData and converts each array element to a PolicyPaymentItem through
     * Gson. A missing key or an empty array leaves policyList as it was, so on first load it stays
     * null and the policy field does nothing.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (!isDetached()) {
            progressBar.setVisibility(View.GONE);
            if (AppUtils.checkResponse("GetWithdrawalPolicy", response.body())) {
                try {
                    JSONObject respObj = new JSONObject(response.body());
                    if (respObj.has("Data") && !respObj.isNull("Data")) {
                        JSONObject dataObj = respObj.getJSONObject("Data");
                        if (dataObj.has("PolicyListingData") && !dataObj.isNull("PolicyListingData")) {
                            JSONArray PolicyArr = dataObj.getJSONArray("PolicyListingData");
                            if (PolicyArr.length() > 0) {
                                Gson gson = new Gson();
                                // A fresh list is built for each non-empty response, replacing any
                                // earlier list and any selected flags it held.
                                policyList = new ArrayList<>();
                                for (int i = 0; i < PolicyArr.length(); i++) {
                                    PolicyPaymentItem item = gson.fromJson(PolicyArr.getString(i), PolicyPaymentItem.class);
                                    policyList.add(item);
                                }
                            }
                        }
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    }

    /**
     * Handles the message request made when a policy does not allow editing. A failure is ignored,
     * so noLbl keeps whatever text it already had.
     */
    private Callback<String> customMessageCallback = new Callback<String>() {
        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Do nothing
        }

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            if (AppUtils.checkResponse("GetCustomMessage", response.body()))
            {
                try {
                    JSONObject obj = new JSONObject(response.body());
                    // The message is shown only when error is present and equals 0 and Data is
                    // non-null.
                    if (obj.has("error") && obj.getInt("error") == 0 && obj.has("Data") && !obj.isNull("Data"))
                    {
                        // The message is decoded by AppUtils.formatHtml before being rendered
                        // as HTML.
                        noLbl.setText(HtmlFormatter.fromHtml(AppUtils.formatHtml(obj.getString("Data")), null, new HtmlTagHandler()));
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    /**
     * Fires for every change to either amount field, including the setText calls made by the
     * buttons and by updateFormState, so the total and the next-step flag follow each change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Update total
        updateTotal();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing
    }

    /**
     * Builds or updates the draft, checks both amounts, and notifies the host only when both
     * checks pass. It returns true in that case. For example, with 500 available and 600 entered
     * as the cash payment, the field shows an error, the host is not called and false is returned.
     */
    public boolean submitDraft()
    {
        if (withdrawalDetails == null)
        {
            withdrawalDetails = new PolicyPaymentDetail();
        }
        // Make sure IDs are added
        if (TextUtils.isEmpty(withdrawalDetails.getTransWOCCID()))
        {
            // The transaction id is generated only once, so calling submitDraft again reuses the
            // same id. The user id and user name are refreshed on every call.
            withdrawalDetails.setTransWOCCID(AppUtils.generateTransactionId());
        }
        withdrawalDetails.setcMSUserID(String.valueOf(userProfile.getUserID()));
        withdrawalDetails.setcMSUsername(userProfile.getUserName());

        // Add other data
        if (selectedPolicy != null)
        {
            // The "Before" amounts come from the chosen policy and the "After" amounts from the
            // fields with commas removed, so "1,200.50" is stored as "1200.50".
            withdrawalDetails.setPolicyNumber(selectedPolicy.getvPOLICYNO());
            withdrawalDetails.setPlanName(selectedPolicy.getvPLANNAME());
            withdrawalDetails.setLifeAssuredName(selectedPolicy.getlIFEASSUREDNAME());
            withdrawalDetails.setProdLine(selectedPolicy.getvPRODLINE());
            withdrawalDetails.setBankName(selectedPolicy.getvBankName());
            withdrawalDetails.setBankAccountNumber(selectedPolicy.getvBankAccNumber());
            withdrawalDetails.setBankAccountHolderIdentityNumber(selectedPolicy.getvBankIdentityNumber());
            withdrawalDetails.setIsTrustPolicy(selectedPolicy.getIsTrustPolicy());
            withdrawalDetails.setCashDividendAmountBefore(selectedPolicy.getCashDividendAmount());
            withdrawalDetails.setCashPaymentAmountBefore(selectedPolicy.getCashPaymentAmount());
            withdrawalDetails.setCashDividendAmountAfter(cashDividendCalTxt.getText().toString().replace(",", ""));
            withdrawalDetails.setCashPaymentAmountAfter(cashPaymentCalTxt.getText().toString().replace(",", ""));

            // Stores the same F/P/N codes that updateFormState reads back. If no button in a group
            // is selected, the draft keeps its previous code for that group.
            if (cashFullBtn.isSelected())
            {
                withdrawalDetails.setCashPaymentFullPartial("F");
            }

            if (cashPartialBtn.isSelected())
            {
                withdrawalDetails.setCashPaymentFullPartial("P");
            }

            if (cashNoneBtn.isSelected())
            {
                withdrawalDetails.setCashPaymentFullPartial("N");
            }

            if (dividendFullBtn.isSelected())
            {
                withdrawalDetails.setCashDividendFullPartial("F");
            }

            if (dividendPartialBtn.isSelected())
            {
                withdrawalDetails.setCashDividendFullPartial("P");
            }

            if (dividendNoneBtn.isSelected())
            {
                withdrawalDetails.setCashDividendFullPartial("N");
            }

            // The total is taken from the displayed label rather than recomputed here.
            withdrawalDetails.setTotalAmount(totalTxt.getText().toString().replace(",", ""));
            withdrawalDetails.seteDocRefNo("");
        }

        boolean allValid = true;
        // Each non-empty amount field is checked against the policy's matching available amount.
        // An empty field is skipped.
        for (AppCompatEditText editText: new AppCompatEditText[]{ cashPaymentCalTxt, cashDividendCalTxt, })
        {
            if (!TextUtils.isEmpty(editText.getText()))
            {
                switch (editText.getId())
                {
                    case R.id.cashPaymentCalTxt:
                        // Check if cash payment is greater than current
                        double val1 = Double.parseDouble(cashPaymentCalTxt.getText().toString().replace(",", ""));
                        double val2 = Double.parseDouble(selectedPolicy.getCashPaymentAmount());
                        // An amount of 0 always passes. A positive amount fails only when it
                        // exceeds the available amount, so 500 against 500 passes and 500.01
                        // fails.
                        if (val1 > 0 && val1 > val2)
                        {
                            allValid = false;
                            cashPaymentCalTxt.setError("Invalid cash payment amount.");
                        }
                        break;

                    case R.id.cashDividendCalTxt:
                        // Check if cash dividend is greater than current
                        val1 = Double.parseDouble(cashDividendCalTxt.getText().toString().replace(",", ""));
                        val2 = Double.parseDouble(selectedPolicy.getCashDividendAmount());
                        if (val1 > 0 && val1 > val2)
                        {
                            allValid = false;
                            cashDividendCalTxt.setError("Invalid cash dividend amount.");
                        }
                        break;
                }
            }
        }

        // The error text set above stays until a button in that group is clicked, because each
        // button clears its field's error.
        if (allValid)
        {
            enableNextListener.onDraftUpdated(withdrawalDetails);
        }

        return allValid;
    }

    /**
     * Clears the chosen policy and the draft, hides the plan panel, and disables the next step.
     * The buttons, amounts and bank fields keep their current contents.
     */
    public void resetForm()
    {
        policyFormTxt.setText("");
        selectedPolicy = null;
        withdrawalDetails = null;
        planPlaceholder.setVisibility(View.GONE);
        // Clears the selected flag on every loaded policy so no item stays marked.
        for (PolicyPaymentItem policy: policyList)
        {
            policy.setSelected(false);
        }
        enableNextListener.onEnableNext(false);
    }

    /**
     * Fills the plan panel from the chosen item and always ends by disabling the next step. When
     * AllowEdit is "Y" (in any case) and at least one bank detail is present, the draft request is
     * sent, and its response re-evaluates the flag through updateFormState. When AllowEdit is "Y"
     * but there are no bank details, the step stays disabled. Any other AllowEdit value shows
     * noLbl and hides the plan panel.
     */
    @Override
    public void onPolicyChosen(PolicyPaymentItem item) {
        selectedPolicy = item;
        planPlaceholder.setVisibility(View.VISIBLE);
        policyFormTxt.setText(item.getvPOLICYNO());

        if (!TextUtils.isEmpty(selectedPolicy.getAllowEdit()) && selectedPolicy.getAllowEdit().equalsIgnoreCase("Y"))
        {
            noLbl.setVisibility(View.GONE);

            // Any one of the three bank details is enough to send the draft request.
            if (!TextUtils.isEmpty(selectedPolicy.getvBankName()) || !TextUtils.isEmpty(selectedPolicy.getvBankIdentityNumber()) || !TextUtils.isEmpty(selectedPolicy.getvBankAccNumber()))
            {
                // load policy
                ApiRequests.fetchPolicy(AppSingleton.getInstance().getApiService(), String.valueOf(userProfile.getUserID()), selectedPolicy.getvPOLICYNO(), withdrawalDraftCallback);
            }
            else
            {
                // Force revert back
                enableNextListener.onEnableNext(false);
            }
        }
        else
        {
            noLbl.setVisibility(View.VISIBLE);
            // Fetch Message
            ApiRequests.verifyCode(AppSingleton.getInstance().getApiService(), "MyTrans_WOCC_Step1_AllowEdit", customMessageCallback);
            // Undoes the panel visibility set at the start of this method, so a policy that cannot
            // be edited shows only the message.
            planPlaceholder.setVisibility(View.GONE);
        }

        // Picks an icon and a policy-number colour from the product-line code, in four groups. A
        // code outside these groups keeps the previous icon and colour, while an empty code uses
        // the first group's look.
        if (!TextUtils.isEmpty(selectedPolicy.getvPRODLINE())) {
            if (selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB001") || selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB003") || selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB006") || selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB007")) {
                planIcon.setImageResource(R.drawable.blue_heart_icon);
                policyNoTxt.setTextColor(Color.parseColor("#007BBA"));
            } else if (selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB002")) {
                planIcon.setImageResource(R.drawable.green_calendar_icon);
                policyNoTxt.setTextColor(Color.parseColor("#359706"));
            } else if (selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB004")) {
                planIcon.setImageResource(R.drawable.yellow_creditcard_icon);
                policyNoTxt.setTextColor(Color.parseColor("#F79320"));
            } else if (selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB005") || selectedPolicy.getvPRODLINE().equalsIgnoreCase("LOB008")) {
                planIcon.setImageResource(R.drawable.link_red_icon);
                policyNoTxt.setTextColor(Color.parseColor("#A81524"));
            }
        } else {
            planIcon.setImageResource(R.drawable.blue_heart_icon);
            policyNoTxt.setTextColor(Color.parseColor("#007BBA"));
        }

        policyNoTxt.setText(selectedPolicy.getvPOLICYNO());
        policyNameTxt.setText(selectedPolicy.getvPLANNAME());
        insuredNameTxt.setText(selectedPolicy.getlIFEASSUREDNAME());
        // These bank fields are what updateFormState inspects to decide whether the detail panel
        // and the next step are allowed.
        bankNameTxt.setText(selectedPolicy.getvBankName());
        referenceNoTxt.setText(selectedPolicy.getvBankIdentityNumber());
        accountNumberTxt.setText(selectedPolicy.getvBankAccNumber());
        // The available amounts are shown formatted here. The Full buttons copy the raw value
        // instead, reformatted to two decimals.
        cashPaymentTxt.setText(AppUtils.formatAmount(selectedPolicy.getCashPaymentAmount()));
        cashDividendTxt.setText(AppUtils.formatAmount(selectedPolicy.getCashDividendAmount()));

        // Initially not allowed to continue
        enableNextListener.onEnableNext(false);
    }

    /**
     * The profile is read before bindViews because the policy-list request sent there needs its
     * client ids.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        userProfile = AppSingleton.getInstance().getProfile();
        View root = inflater.inflate(R.layout.fragment_withdrawal_cpcd, container, false);
        bindViews(root);
        return root;
    }

    /**
     * Fails fast with a RuntimeException unless the host context implements OnEnableNextListener,
     * because every selection path calls that listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnEnableNextListener)
        {
            this.enableNextListener = (OnEnableNextListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement onEnableNextListener");
        }
    }

    /**
     * onEnableNext receives each next-step decision. onDraftUpdated receives the draft only after
     * submitDraft's checks have all passed.
     */
    public interface OnEnableNextListener
    {
        void onEnableNext(boolean enable);

        void onDraftUpdated(PolicyPaymentDetail details);
    }
}
