/*
 * Shows a policy's premium details as three collapsible sections: premium history, receipt history
 * and insurance charges. Toggling any one section also collapses the other two. onCreateView
 * copies the three request identifiers from AppSingleton. onViewCreated binds the views and then,
 * off the main thread, looks up stored premium JSON for the policy. Stored JSON goes straight to
 * populateDetails; when none is stored, ApiRequests.requestPremiumDetails is called with this
 * fragment and the authorization header, and tapping the error text sends that same request again.
 * populateDetails fills the pager adapters from the response and decides which sections, labels
 * and error text are visible.
 */
package com.norvefen.app.hlmt360.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.FadingIndicatorV2;
import com.norvefen.app.hlmt360.Utils.HeightWrappingViewPager;
import com.norvefen.app.hlmt360.adapter.PremiumHistoryPagerAdapter;
import com.norvefen.app.hlmt360.adapter.ReceiptHistoryAdapter;
import com.norvefen.app.hlmt360.model.PremiumHistory;
import com.norvefen.app.hlmt360.model.ReceiptHistory;

import async.loader.BackgroundTask;
import async.loader.ResultCallback2;
import async.loader.AsyncLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PremiumDetailFragment extends Fragment implements View.OnClickListener
{
    /**
     * Expandable bodies of the three sections. Their layout ids are the ones matched in the toggle
     * methods' switch statements, so each must keep its id for the accordion to work.
     */
    private LinearLayout premiumHistoryPanel, receiptHistoryPanel, insuranceChargesPanel;

    /**
     * Clickable header rows of the three sections; onClick maps each header's id to its toggle
     * method.
     */
    private RelativeLayout premiumDetailsLayout, receiptHistoryLayout, insuranceChargesLayout;
    private HeightWrappingViewPager premiumDetailPager,receiptHistoryPager;

    /**
     * Icons beside each header. The toggle methods set icon_minus when a panel opens and icon_plus
     * when it closes.
     */
    private ImageView premiumHistoryButton, receiptHistoryButton, insuranceChargesButton;
    private LinearLayout receiptHistoryContent;
    private TextView receiptHistoryNoLabel;

    /**
     * Request parameters read from AppSingleton in onCreateView and reused by both request calls;
     * they stay null until onCreateView runs.
     */
    private String policyNumber = null,clientNumber=null,productCode=null;
    private TextView errorText,noteText;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private FadingIndicatorV2 receiptHistoryIndicator,premiumDetailIndicator;

    /**
     * Backing lists for the two pagers, cleared and refilled by populateDetails.
     */
    private ArrayList<ReceiptHistory> receiptHistoryItems = new ArrayList();
    private ArrayList<PremiumHistory> premiumHistoryItems = new ArrayList<>();

    /**
     * True when the portrait_only resource is false; only then is the notes text filled in.
     */
    private boolean isTabletLayout = false;

    public PremiumDetailFragment ()
    {

    }

    /**
     * Flips the insurance charges panel and its icon, then collapses the receipt and premium
     * history panels. For each of those, the icon is reset to plus only when its current drawable
     * matches icon_minus, and the panel is hidden either way. For example, with receipt history
     * open, opening insurance charges leaves only insurance charges visible.
     */
    private void toggleInsuranceCharges()
    {
        if (insuranceChargesPanel.getVisibility() == View.GONE)
        {
            insuranceChargesPanel.setVisibility(View.VISIBLE);
            insuranceChargesButton.setImageResource(R.drawable.icon_minus);
        }
        else
        {
            insuranceChargesPanel.setVisibility(View.GONE);
            insuranceChargesButton.setImageResource(R.drawable.icon_plus);
        }

        // The switch below picks the matching button by each panel's layout id, so the order of
        // this array does not matter.
        LinearLayout[] linears = new LinearLayout[] { receiptHistoryPanel, premiumHistoryPanel };

        for (LinearLayout linear: linears)
        {
            switch (linear.getId())
            {
                case R.id.receiptHistoryExpand:
                {
                    // Constant states are compared because a fresh getDrawable call returns a new
                    // Drawable object, so comparing the objects themselves would never match.
                    if (receiptHistoryButton.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(),R.drawable.icon_minus).getConstantState()))
                        receiptHistoryButton.setImageResource(R.drawable.icon_plus);

                    receiptHistoryPanel.setVisibility(View.GONE);
                    break;
                }
                case R.id.premiumHistoryExpand:
                {
                    if (premiumHistoryButton.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(),R.drawable.icon_minus).getConstantState()))
                        premiumHistoryButton.setImageResource(R.drawable.icon_plus);

                    premiumHistoryPanel.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Same accordion step as toggleInsuranceCharges, centred on premium history: it flips that
     * panel, then hides receipt history and insurance charges.
     */
    private void togglePremiumHistory()
    {
        if (premiumHistoryPanel.getVisibility() == View.GONE)
        {
            premiumHistoryPanel.setVisibility(View.VISIBLE);
            premiumHistoryButton.setImageResource(R.drawable.icon_minus);
        }
        else
        {
            premiumHistoryPanel.setVisibility(View.GONE);
            premiumHistoryButton.setImageResource(R.drawable.icon_plus);
        }

        LinearLayout[] linears = new LinearLayout[] { receiptHistoryPanel, insuranceChargesPanel };

        for (LinearLayout linear: linears)
        {
            switch (linear.getId())
            {
                case R.id.receiptHistoryExpand:
                {
                    if (receiptHistoryButton.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(),R.drawable.icon_minus).getConstantState()))
                        receiptHistoryButton.setImageResource(R.drawable.icon_plus);

                    receiptHistoryPanel.setVisibility(View.GONE);
                    break;
                }
                case R.id.insuranceChargesExpand:
                {
                    if (insuranceChargesButton.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(),R.drawable.icon_minus).getConstantState()))
                        insuranceChargesButton.setImageResource(R.drawable.icon_plus);

                    insuranceChargesPanel.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    /**
     * Same accordion step centred on receipt history; afterwards it hides the premium history and
     * insurance charges panels.
     */
    private void toggleReceiptHistory()
    {
        if (receiptHistoryPanel.getVisibility() == View.GONE)
        {
            receiptHistoryPanel.setVisibility(View.VISIBLE);
            receiptHistoryButton.setImageResource(R.drawable.icon_minus);
        }
        else
        {
            receiptHistoryPanel.setVisibility(View.GONE);
            receiptHistoryButton.setImageResource(R.drawable.icon_plus);
        }

        LinearLayout[] linears = new LinearLayout[] { premiumHistoryPanel, insuranceChargesPanel };

        for (LinearLayout linear: linears)
        {
            switch (linear.getId())
            {
                case R.id.premiumHistoryExpand:
                {
                    if (premiumHistoryButton.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(),R.drawable.icon_minus).getConstantState()))
                        premiumHistoryButton.setImageResource(R.drawable.icon_plus);

                    premiumHistoryPanel.setVisibility(View.GONE);
                    break;
                }
                case R.id.insuranceChargesExpand:
                {
                    if (insuranceChargesButton.getDrawable().getConstantState().equals(ContextCompat.getDrawable(getActivity(),R.drawable.icon_minus).getConstantState()))
                        insuranceChargesButton.setImageResource(R.drawable.icon_plus);

                    insuranceChargesPanel.setVisibility(View.GONE);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Headers toggle their own section, and a tap on the error text retries the premium
        // request.
        switch (v.getId())
        {
            case R.id.premiumDetailsPlaceholder:
            {
                togglePremiumHistory();
                break;
            }

            case R.id.receiptHistoryPlaceholder:
            {
                toggleReceiptHistory();
                break;
            }

            case R.id.insuranceChargesPlaceholder:
            {
                toggleInsuranceCharges();
                break;
            }
            case R.id.errorMsg:
            {
                // Shows the spinner and hides the error before retrying; populateDetails hides the
                // spinner again as its first step.
                progressBar.setVisibility(View.VISIBLE);
                errorText.setVisibility(View.GONE);
                ApiRequests.requestPremiumDetails(this,AppSingleton.getInstance().getAuthorizationHeader(),policyNumber,clientNumber,productCode);
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Identifiers are read here, before onViewCreated starts the load that uses them.
        policyNumber = AppSingleton.getInstance().getPolicyNumber();
        clientNumber = AppSingleton.getInstance().getPolicyAssign();
        productCode = AppSingleton.getInstance().getPolicyProdline();
        // portrait_only is a boolean resource. When it is false, this layout counts as the tablet
        // one and gets the notes block.
        isTabletLayout = !getResources().getBoolean(R.bool.portrait_only);

        View view = inflater.inflate(R.layout.fragment_premium_details, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        scrollView = view.findViewById(R.id.premiumDetailScroll);
        progressBar = view.findViewById(R.id.circleProgress);

        premiumDetailsLayout = view.findViewById(R.id.premiumDetailsPlaceholder);
        receiptHistoryLayout =  view.findViewById(R.id.receiptHistoryPlaceholder);
        insuranceChargesLayout = view.findViewById(R.id.insuranceChargesPlaceholder);
        errorText = view.findViewById(R.id.errorMsg);

        premiumHistoryPanel = view.findViewById(R.id.premiumHistoryExpand);
        receiptHistoryPanel = view.findViewById(R.id.receiptHistoryExpand);
        insuranceChargesPanel = view.findViewById(R.id.insuranceChargesExpand);

        premiumDetailIndicator = view.findViewById(R.id.premiumDetailIndicator);
        receiptHistoryIndicator = view.findViewById(R.id.receiptHistoryIndicator);
        FadingIndicatorV2 insuranceChargesIndicator = view.findViewById(R.id.insuranceChargesIndicator);

        premiumDetailPager = view.findViewById(R.id.premiumDetailViewpager);
        receiptHistoryPager = view.findViewById(R.id.receiptHistoryViewpager);
        HeightWrappingViewPager insuranceChargesPager = view.findViewById(R.id.insuranceChargesViewpager);

        premiumHistoryButton = view.findViewById(R.id.premiumHistoryBtn);
        receiptHistoryButton = view.findViewById(R.id.receiptHistoryBtn);
        insuranceChargesButton = view.findViewById(R.id.insuranceChargesBtn);

        receiptHistoryContent = view.findViewById(R.id.receiptHistoryLinear);
        LinearLayout insuranceChargesContent = view.findViewById(R.id.insuranceChargesLinear);
        receiptHistoryNoLabel = view.findViewById(R.id.receiptHistoryNoLbl);
        TextView insuranceChargesNoLabel = view.findViewById(R.id.insuranceChargesNoLbl);
        TextView totalMortalityChargeText = view.findViewById(R.id.totalMortalityChargeTxt);
        TextView totalPolicyFeeText = view.findViewById(R.id.totalPolicyFeeTxt);
        TextView totalAmountChargesText = view.findViewById(R.id.totalAmountChargeTxt);

        // Only the three headers and the error text receive clicks; the panels themselves do not.
        premiumDetailsLayout.setOnClickListener(this);
        receiptHistoryLayout.setOnClickListener(this);
        insuranceChargesLayout.setOnClickListener(this);
        errorText.setOnClickListener(this);

        if(isTabletLayout)
        {
            noteText = view.findViewById(R.id.noteMsg);

            // HTML legend for the abbreviations, passed through Html.fromHtml so the bold tags
            // render as bold text.
            String notes = "<b>Notes :</b><br><br>" +
                    "<b>MC</b> - Mortality Charges / Cost of Insurance<br>" +
                    "* - This Denotes Reversal<br>" +
                    "<b>CF</b> - Certificate Fee<br>";

            noteText.setText(Html.fromHtml(notes));
        }

        // Use the stored premium data if present, otherwise request it
        AsyncLoader.execute(getActivity(), new BackgroundTask<String>()
        {
            @Override
            public String doInBackground()
            {
                // Runs off the main thread; a null return means no premium data is stored for this
                // policy number.
                return  AppSingleton.getInstance().getPolicyPremium(policyNumber);
            }
        }, new ResultCallback2<String>()
        {
            @Override
            public void onSuccess(Context context, String result)
            {
                // A null lookup result triggers a network request; anything else is parsed
                // directly, with error set to false.
                if(result == null)
                {
                    ApiRequests.requestPremiumDetails(PremiumDetailFragment.this, AppSingleton.getInstance().getAuthorizationHeader(), policyNumber, clientNumber, productCode);
                }
                else
                    populateDetails(false,result);
            }

            @Override
            public void onError(Context context, Exception e)
            {

            }
        });
    }

    /**
     * Renders a premium response or an error. With error false and a non-null result, the string
     * must be a JSON object whose "Data" object fills the receipt and premium history pagers;
     * without "Data", the reload message shows instead. With error true or a null result, only the
     * error text changes.
     */
    public void populateDetails(boolean error, String result)
    {
        try
        {
            // The spinner is hidden first, whatever the outcome.
            if(progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);

            if(result != null && !error)
            {
                try
                {
                    JSONObject jObjMain = new JSONObject(result);

                    if(jObjMain.has("Data"))
                    {
                        JSONObject jobjData = jObjMain.getJSONObject("Data");

                        // An invisible scroll view is made visible only once a "Data" object is
                        // present.
                        if(scrollView.getVisibility() == View.INVISIBLE)
                            scrollView.setVisibility(View.VISIBLE);

                        if(errorText.getVisibility() == View.VISIBLE)
                            errorText.setVisibility(View.GONE);

                        Gson gson = new Gson();

                        // A missing key and an explicit JSON null are treated alike: both hide the
                        // receipt content and show the no-receipts label.
                        if(jobjData.has("PolicyReceiptHistoryData") && !jobjData.isNull("PolicyReceiptHistoryData"))
                        {
                            JSONArray jContacts = jobjData.getJSONArray("PolicyReceiptHistoryData");

                            receiptHistoryItems.clear();
                            for (int j = 0; j < jContacts.length(); j++)
                            {
                                // getString yields each array element's JSON text, which Gson maps
                                // onto ReceiptHistory.
                                ReceiptHistory history = gson.fromJson(jContacts.getString(j), ReceiptHistory.class);

                                // Items are added to the field list, cleared above, so entries
                                // from an earlier call are not kept.
                                receiptHistoryItems.add(history);
                            }

                            // An empty array ends the same way as a missing one: the content is
                            // hidden and the no-receipts label is shown.
                            if(receiptHistoryItems.size() > 0)
                            {
                                PremiumHistoryPagerAdapter adapter = new PremiumHistoryPagerAdapter(getActivity(), receiptHistoryItems);

                                receiptHistoryPager.setAdapter(adapter);
                                receiptHistoryIndicator.setViewPager(receiptHistoryPager);
                                // An offscreen limit of 12 keeps up to 12 pages on each side of
                                // the current one attached, so they are not recreated while
                                // swiping.
                                receiptHistoryPager.setOffscreenPageLimit(12);
                            }
                            else
                            {
                                if(receiptHistoryContent.getVisibility() == View.VISIBLE)
                                    receiptHistoryContent.setVisibility(View.GONE);

                                if(receiptHistoryNoLabel.getVisibility() == View.GONE)
                                    receiptHistoryNoLabel.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            if(receiptHistoryContent.getVisibility() == View.VISIBLE)
                                receiptHistoryContent.setVisibility(View.GONE);

                            if(receiptHistoryNoLabel.getVisibility() == View.GONE)
                                receiptHistoryNoLabel.setVisibility(View.VISIBLE);
                        }

                        // When this key is missing or null, the premium history section is left
                        // exactly as it was.
                        if(jobjData.has("PolicyPremiumHistoryData") && !jobjData.isNull("PolicyPremiumHistoryData"))
                        {
                            JSONArray jContacts = jobjData.getJSONArray("PolicyPremiumHistoryData");

                            // Unlike the receipt list, this list is cleared only when the new
                            // array has entries. An empty array instead hides the whole premium
                            // history section, both header and panel.
                            if(jContacts.length() > 0)
                            {
                                premiumHistoryItems.clear();
                                for (int j = 0; j < jContacts.length(); j++)
                                {
                                    PremiumHistory history = gson.fromJson(jContacts.getString(j), PremiumHistory.class);

                                    premiumHistoryItems.add(history);
                                }

                                // Premium history items go to the premium detail pager and its
                                // indicator, with the same page limit of 12.
                                ReceiptHistoryAdapter adapter = new ReceiptHistoryAdapter(getActivity(), premiumHistoryItems);

                                premiumDetailPager.setAdapter(adapter);
                                premiumDetailIndicator.setViewPager(premiumDetailPager);
                                premiumDetailPager.setOffscreenPageLimit(12);
                            }
                            else
                            {
                                if(premiumDetailsLayout.getVisibility() == View.VISIBLE)
                                    premiumDetailsLayout.setVisibility(View.GONE);

                                if(premiumHistoryPanel.getVisibility() == View.VISIBLE)
                                    premiumHistoryPanel.setVisibility(View.GONE);
                            }
                        }

                        // The insurance charges section is always hidden
                        if(insuranceChargesLayout.getVisibility() == View.VISIBLE)
                            insuranceChargesLayout.setVisibility(View.GONE);

                        if(insuranceChargesPanel.getVisibility() == View.VISIBLE)
                            insuranceChargesPanel.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Valid JSON without a "Data" key shows the generic reload message;
                        // tapping it reruns the request through onClick.
                        if(errorText.getVisibility() == View.GONE)
                            errorText.setVisibility(View.VISIBLE);

                        errorText.setText("No Data Available or Time Out\n" +
                                "(Tap to reload)");
                    }
                }
                catch (JSONException e)
                {
                    // A malformed response, or a "Data" value that is not an object, is logged
                    // and shows the reload message. The spinner is already hidden.
                    e.printStackTrace();
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("No Data Available or Time Out\n(Tap to reload)");
                }
            }
            else
            {
                // Reached when error is true or result is null.
                if(errorText.getVisibility() == View.GONE)
                    errorText.setVisibility(View.VISIBLE);

                // A non-null result becomes the message. For example, "Server busy" is shown above
                // "(Tap to reload)".
                if(result != null)
                    errorText.setText(result + "\n(Tap to reload)");
                else
                    errorText.setText("No Data Available or Time Out\n(Tap to reload)");
            }
        }
        catch (NullPointerException npe)
        {
            // A NullPointerException anywhere above, for instance when this runs before
            // onViewCreated has bound the views, is only printed.
            npe.printStackTrace();
        }
    }
}
