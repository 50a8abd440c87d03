/*
 * Shows a policy's statements, notices, correspondence and contracts as four collapsible sections,
 * each with pick lists and a download action. onCreateView reads the policy and session values
 * from AppSingleton, and onViewCreated binds the views, wires this fragment as the click listener
 * and starts ApiRequests.loadPolicyStatement. A JSON response string passed to parsePolicyDetails
 * fills the download base paths and the record and type lists. Pick-list choices come back through
 * applySelection and are stored in the selected fields or as text-view tags, which onClick then
 * uses to find the matching record. A record whose DownloadedYN is "N" first goes through
 * AcknowledgementDialog, whose onAcknowledge callback downloads it and reports the download.
 */
package com.norvefen.app.hlmt360.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.norvefen.app.hlmt360.Activity.PolicyDetailActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.dialog.AcknowledgementDialog;
import com.norvefen.app.hlmt360.dialog.CustomListDialog;
import com.norvefen.app.hlmt360.model.DocumentType;
import com.norvefen.app.hlmt360.model.NoticeRecord;
import com.norvefen.app.hlmt360.model.PolicyContract;
import com.norvefen.app.hlmt360.model.PolicyCorrespondence;
import com.norvefen.app.hlmt360.model.PolicyDocumentMonthYear;
import com.norvefen.app.hlmt360.model.PolicyDocumentType;
import com.norvefen.app.hlmt360.model.PolicyStatement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PolicyDetailFragment2 extends Fragment implements View.OnClickListener, AcknowledgementDialog.AcknowledgeListener {
    /**
     * Expandable bodies of the four sections. Their layout ids (statementExpand, noticesExpand,
     * correspondenceExpand, contractExpand) are the case labels the toggle methods switch on to
     * tell them apart.
     */
    private LinearLayout statementDetails;
    private LinearLayout noticesDetails;
    private LinearLayout correspondenceDetails;
    private LinearLayout contractDetails;

    /**
     * Clickable section headers; onClick maps each header's id to the toggle method for its
     * section.
     */
    private RelativeLayout statementSection;
    private RelativeLayout noticesSection;
    private RelativeLayout correspondenceSection;
    private RelativeLayout contractSection;

    /**
     * Buttons that open a CustomListDialog over the matching type or year list.
     */
    private RelativeLayout statementYearButton;
    private RelativeLayout statementTypeButton;
    private RelativeLayout noticesTypeButton;
    private RelativeLayout correspondenceTypeButton;
    private RelativeLayout contractTypeButton;

    /**
     * Copied from AppSingleton in onCreateView and passed to ApiRequests.loadPolicyStatement in
     * onViewCreated.
     */
    private String policyNumber = null;
    private String productCode = null;
    private String policyId = null;

    /**
     * Filled only by parsePolicyDetails, which clears each list before refilling it from the
     * matching key of the response.
     */
    private ArrayList<PolicyDocumentType> documentTypes = new ArrayList<>();
    /**
     * Months or years offered for statements; the chosen value becomes selectedStatementDate.
     */
    private ArrayList<PolicyDocumentMonthYear> statementYears = new ArrayList<>();
    private ArrayList<PolicyStatement> statements = new ArrayList<>();
    private ArrayList<NoticeRecord> notices = new ArrayList<>();
    private ArrayList<PolicyCorrespondence> correspondences = new ArrayList<>();
    private ArrayList<PolicyContract> contracts = new ArrayList<>();
    private ArrayList<DocumentType> noticeTypes = new ArrayList<>();
    private ArrayList<DocumentType> correspondenceTypes = new ArrayList<>();
    private ArrayList<DocumentType> contractTypes = new ArrayList<>();

    /**
     * Set only by applySelection (types 3 and 4) and null until the user picks. Together they form
     * the key that selects a statement, and they also name the downloaded statement file.
     */
    private String selectedStatementType = null;
    private String selectedStatementDate = null;

    /**
     * Base URLs taken from the top level of the response. Each record's own path is appended to
     * them to build the download address, and each keeps its old value when the response lacks the
     * key.
     */
    private String statementDownloadPath = null;
    private String correspondenceDownloadPath = null;
    private String noticeDownloadPath = null;
    private String contractDownloadPath = null;

    /**
     * Session values read in onCreateView and sent with every download report in onAcknowledge.
     */
    private String userId = null;
    private String sessionToken = "";
    private String deviceId = "";

    private ScrollView policyDetailScroll;
    private ProgressBar progressBar;

    /**
     * Labels showing the current choice. The notice, correspondence and contract labels also hold
     * the chosen code in their tag, which the download branches of onClick read back.
     */
    private TextView statementTypeText;
    private TextView statementYearText;
    private TextView noticesTypeText;
    private TextView correspondenceTypeText;
    private TextView contractTypeText;

    /**
     * Show fixed HTML notes that onViewCreated sets.
     */
    private TextView importantNoteNoticeText;
    private TextView importantNoteContractText;

    /**
     * Download buttons; each id has its own branch in onClick.
     */
    private LinearLayout statementDownload;
    private LinearLayout noticesDownload;
    private LinearLayout correspondenceDownload;
    private LinearLayout contractDownload;

    /**
     * Plus or minus icons for each section. The toggle methods read them to tell whether a section
     * they are collapsing shows as open.
     */
    private ImageView statementIcon;
    private ImageView noticesIcon;
    private ImageView correspondenceIcon;
    private ImageView contractIcon;

    // Expands or collapses the statement section and collapses the other sections.
    private void toggleStatementDetails() {
        // The visibility of the tapped body decides the direction: GONE opens it with a minus
        // icon, and anything else closes it with a plus icon.
        if(statementDetails.getVisibility() == View.GONE) {
            statementDetails.setVisibility(View.VISIBLE);
            statementIcon.setImageResource(R.drawable.icon_minus);
        } else {
            statementDetails.setVisibility(View.GONE);
            statementIcon.setImageResource(R.drawable.icon_plus);
        }

        // The other three bodies are closed whether this section has just opened or closed, so at
        // most one section is open after the call.
        LinearLayout[] targets = new LinearLayout[3];
        targets[0] = noticesDetails;
        targets[1] = correspondenceDetails;
        targets[2] = contractDetails;

        for(LinearLayout vi : targets) {
            // The switch on each body's id picks which icon to reset. Bodies are matched by layout
            // id instead of by reference, so each case names its own fields.
            switch(vi.getId()) {
                case R.id.contractExpand:
                    // Drawables are compared by ConstantState because getDrawable returns a fresh
                    // instance, while the loaded resource and the icon's current drawable share a
                    // ConstantState. The icon is changed to plus only when it currently shows
                    // minus.
                    if(contractIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        contractIcon.setImageResource(R.drawable.icon_plus);
                    }
                    contractDetails.setVisibility(View.GONE);
                break;

                case R.id.correspondenceExpand:
                    if(correspondenceIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        correspondenceIcon.setImageResource(R.drawable.icon_plus);
                    }
                    correspondenceDetails.setVisibility(View.GONE);
                break;

                case R.id.noticesExpand:
                    if(noticesIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        noticesIcon.setImageResource(R.drawable.icon_plus);
                    }
                    noticesDetails.setVisibility(View.GONE);
                break;
            }
        }
    }

    // Expands or collapses the contract section and collapses the other sections.
    private void toggleContractDetails() {
        // Same pattern as toggleStatementDetails, with contract as the tapped section and the
        // statement, correspondence and notices bodies closed.
        if(contractDetails.getVisibility() == View.GONE) {
            contractDetails.setVisibility(View.VISIBLE);
            contractIcon.setImageResource(R.drawable.icon_minus);
        } else {
            contractDetails.setVisibility(View.GONE);
            contractIcon.setImageResource(R.drawable.icon_plus);
        }

        LinearLayout[] targets = new LinearLayout[3];
        targets[0] = statementDetails;
        targets[1] = noticesDetails;
        targets[2] = correspondenceDetails;

        // The case for each closed body resets its icon to plus only when it shows minus, then
        // hides the body.
        for(LinearLayout vi : targets) {
            switch(vi.getId()) {
                case R.id.statementExpand:
                    if(statementIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        statementIcon.setImageResource(R.drawable.icon_plus);
                    }
                    statementDetails.setVisibility(View.GONE);
                break;

                case R.id.correspondenceExpand:
                    if(correspondenceIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        correspondenceIcon.setImageResource(R.drawable.icon_plus);
                    }
                    correspondenceDetails.setVisibility(View.GONE);
                break;

                case R.id.noticesExpand:
                    if(noticesIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        noticesIcon.setImageResource(R.drawable.icon_plus);
                    }
                    noticesDetails.setVisibility(View.GONE);
                break;
            }
        }
    }

    // Expands or collapses the correspondence section and collapses the other sections.
    private void toggleCorrespondenceDetails() {
        // Correspondence variant: opens or closes its own body, then closes the statement,
        // contract and notices bodies.
        if(correspondenceDetails.getVisibility() == View.GONE) {
            correspondenceDetails.setVisibility(View.VISIBLE);
            correspondenceIcon.setImageResource(R.drawable.icon_minus);
        } else {
            correspondenceDetails.setVisibility(View.GONE);
            correspondenceIcon.setImageResource(R.drawable.icon_plus);
        }

        LinearLayout[] targets = new LinearLayout[3];
        targets[0] = statementDetails;
        targets[1] = noticesDetails;
        targets[2] = contractDetails;

        // Each case compares the icon against icon_minus by ConstantState before switching it to
        // plus.
        for(LinearLayout vi : targets) {
            switch(vi.getId()) {
                case R.id.statementExpand:
                    if(statementIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        statementIcon.setImageResource(R.drawable.icon_plus);
                    }
                    statementDetails.setVisibility(View.GONE);
                    break;

                case R.id.contractExpand:
                    if(contractIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        contractIcon.setImageResource(R.drawable.icon_plus);
                    }
                    contractDetails.setVisibility(View.GONE);
                    break;

                case R.id.noticesExpand:
                    if(noticesIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        noticesIcon.setImageResource(R.drawable.icon_plus);
                    }
                    noticesDetails.setVisibility(View.GONE);
                    break;
            }
        }
    }

    // Expands or collapses the notices section and collapses the other sections.
    private void toggleNoticesDetails() {
        // Notices variant: the statement, correspondence and contract bodies are the ones closed
        // afterwards.
        if(noticesDetails.getVisibility() == View.GONE) {
            noticesDetails.setVisibility(View.VISIBLE);
            noticesIcon.setImageResource(R.drawable.icon_minus);
        } else {
            noticesDetails.setVisibility(View.GONE);
            noticesIcon.setImageResource(R.drawable.icon_plus);
        }

        LinearLayout[] targets = new LinearLayout[3];
        targets[0] = statementDetails;
        targets[1] = correspondenceDetails;
        targets[2] = contractDetails;

        // As in the other toggles, a body that is already hidden is set to GONE again, which
        // changes nothing.
        for(LinearLayout vi : targets) {
            switch(vi.getId()) {
                case R.id.statementExpand:
                    if(statementIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        statementIcon.setImageResource(R.drawable.icon_plus);
                    }
                    statementDetails.setVisibility(View.GONE);
                    break;

                case R.id.contractExpand:
                    if(contractIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        contractIcon.setImageResource(R.drawable.icon_plus);
                    }
                    contractDetails.setVisibility(View.GONE);
                    break;

                case R.id.correspondenceExpand:
                    if(correspondenceIcon.getDrawable().getConstantState()
                            .equals(ContextCompat.getDrawable(getActivity()
                                    , R.drawable.icon_minus).getConstantState())) {
                        correspondenceIcon.setImageResource(R.drawable.icon_plus);
                    }
                    correspondenceDetails.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Returns the current time with minute precision, formatted as year-month-day hour:minute, in
     * the device's default time zone. It is passed as the download time to every
     * recordStatementDownload call in onAcknowledge.
     */
    private String currentDateTime() {
        Date date = new Date();
        // Locale.ENGLISH keeps the digits and pattern output the same whatever the device language
        // is.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        return dateFormat.format(date);
    }

    /**
     * Captures the policy and session values before the view exists, so they are set when
     * onViewCreated sends the load request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        policyNumber = AppSingleton.getInstance().getPolicyNumber();
        productCode = AppSingleton.getInstance().getPolicyProdline();
        policyId = AppSingleton.getInstance().getPolicyNumber();
        // getSaveLogin() is dereferenced directly, so a missing saved login throws here, before
        // the layout is inflated.
        userId = AppSingleton.getInstance().getSaveLogin().getUserID();
        sessionToken = AppSingleton.getInstance().getAuthorizationHeader();
        deviceId = AppSingleton.getInstance().getDeviceToken();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return  inflater.inflate(R.layout.policy_statement_detail_layout, container, false);
    }

    /**
     * Consumes the policy document response. It hides the spinner, shows the content and replaces
     * the lists and download base paths from the JSON. If data is null, only the spinner is
     * hidden, and the lists and paths keep whatever they held.
     */
    public void parsePolicyDetails(String data) {
        // The outer catch covers NullPointerException, for example when this runs before
        // onViewCreated has bound progressBar. The exception is printed and nothing is parsed.
        try {
            if(progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }

            if(data != null) {
                if(policyDetailScroll.getVisibility() == View.INVISIBLE) {
                    policyDetailScroll.setVisibility(View.VISIBLE);
                }

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Download base paths are read from the top-level object before the code
                    // descends into "Data". A missing or JSON-null key leaves the previous path in
                    // place.
                    if (jsonObject.has("PolicyStatementDownloadPath") && !jsonObject.isNull("PolicyStatementDownloadPath")) {
                        statementDownloadPath = jsonObject.getString("PolicyStatementDownloadPath");
                    }
                    if (jsonObject.has("PolicyNoticeDownloadPath") && !jsonObject.isNull("PolicyNoticeDownloadPath")) {
                        noticeDownloadPath = jsonObject.getString("PolicyNoticeDownloadPath");
                    }
                    if (jsonObject.has("PolicyCorrespondenceDownloadPath") && !jsonObject.isNull("PolicyCorrespondenceDownloadPath")) {
                        correspondenceDownloadPath = jsonObject.getString("PolicyCorrespondenceDownloadPath");
                    }
                    if (jsonObject.has("PolicyContractDownloadPath") && !jsonObject.isNull("PolicyContractDownloadPath")) {
                        contractDownloadPath = jsonObject.getString("PolicyContractDownloadPath");
                    }

                    // getJSONObject throws JSONException when "Data" is absent. In that case the
                    // paths above have already been updated, but no list is touched.
                    jsonObject = jsonObject.getJSONObject("Data");
                    Gson gson = new Gson();

                    // Every list block follows one rule: the list is cleared and refilled only
                    // when its key exists and is not JSON null. A missing key keeps the old
                    // contents, and an empty array leaves the list empty.
                    if (jsonObject.has("PolicyDocumentTypeData") && !jsonObject.isNull("PolicyDocumentTypeData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyDocumentTypeData");
                        documentTypes.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            // getString turns each element into its JSON text, which Gson then
                            // maps onto the model class.
                            PolicyDocumentType tp = gson.fromJson(jsArray.getString(x), PolicyDocumentType.class);
                            documentTypes.add(tp);
                        }
                    }

                    if (jsonObject.has("PolicyDocumentMonthYearData") && !jsonObject.isNull("PolicyDocumentMonthYearData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyDocumentMonthYearData");
                        statementYears.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            PolicyDocumentMonthYear py = gson.fromJson(jsArray.getString(x), PolicyDocumentMonthYear.class);
                            statementYears.add(py);
                        }
                    }

                    if (jsonObject.has("PolicyStatementData") && !jsonObject.isNull("PolicyStatementData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyStatementData");
                        statements.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            PolicyStatement ps = gson.fromJson(jsArray.getString(x), PolicyStatement.class);
                            statements.add(ps);
                        }
                    }

                    // Notice records; onClick matches them by getNoticeCode against the tag of the
                    // notices type label.
                    if (jsonObject.has("PolicyNoticeData") && !jsonObject.isNull("PolicyNoticeData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyNoticeData");
                        notices.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            NoticeRecord nr = gson.fromJson(jsArray.getString(x), NoticeRecord.class);
                            notices.add(nr);
                        }
                    }

                    // Notice types fill the list shown for mode 5. Correspondence and contract
                    // types below feed modes 6 and 7.
                    if (jsonObject.has("PolicyNoticeTypeData") && !jsonObject.isNull("PolicyNoticeTypeData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyNoticeTypeData");
                        noticeTypes.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            DocumentType nt = gson.fromJson(jsArray.getString(x), DocumentType.class);
                            noticeTypes.add(nt);
                        }
                    }

                    if (jsonObject.has("PolicyCorrespondenceData") && !jsonObject.isNull("PolicyCorrespondenceData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyCorrespondenceData");
                        correspondences.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            PolicyCorrespondence cs = gson.fromJson(jsArray.getString(x), PolicyCorrespondence.class);
                            correspondences.add(cs);
                        }
                    }

                    if (jsonObject.has("PolicyCorrespondenceTypeData") && !jsonObject.isNull("PolicyCorrespondenceTypeData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyCorrespondenceTypeData");
                        correspondenceTypes.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            DocumentType ct = gson.fromJson(jsArray.getString(x), DocumentType.class);
                            correspondenceTypes.add(ct);
                        }
                    }

                    if (jsonObject.has("PolicyContractData") && !jsonObject.isNull("PolicyContractData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyContractData");
                        contracts.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            PolicyContract co = gson.fromJson(jsArray.getString(x), PolicyContract.class);
                            contracts.add(co);
                        }
                    }

                    if (jsonObject.has("PolicyContractTypeData") && !jsonObject.isNull("PolicyContractTypeData")) {
                        JSONArray jsArray = jsonObject.getJSONArray("PolicyContractTypeData");
                        contractTypes.clear();
                        for (int x = 0; x < jsArray.length(); x++) {
                            DocumentType cp = gson.fromJson(jsArray.getString(x), DocumentType.class);
                            contractTypes.add(cp);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch(NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Handles every click this fragment registered for: the section headers toggle, the type
        // buttons open pick lists, and the download buttons start a download or an
        // acknowledgement.
        switch(view.getId()) {
            case R.id.statementPlaceholder:
                toggleStatementDetails();
            break;

            case R.id.correspondencePlaceholder:
                toggleCorrespondenceDetails();
            break;

            case R.id.noticesPlaceholder:
                toggleNoticesDetails();
            break;

            case R.id.contractPlaceholder:
                toggleContractDetails();
            break;

            // The typed list is copied into a List of Object because showTypeList and
            // CustomListDialog take that shape for every mode.
            case R.id.statementYearBtn:
                ArrayList<Object> statYears = new ArrayList<>();
                for(PolicyDocumentMonthYear sty : statementYears) {
                    statYears.add(sty);
                }
                // The mode number here (4 for year, 3 for statement type, 5 notices, 6
                // correspondence, 7 contract) is the same code applySelection switches on when a
                // choice is applied.
                showTypeList(4, statYears);
            break;

            case R.id.statementTypeBtn:
                ArrayList<Object> statTypes = new ArrayList<>();
                for(PolicyDocumentType stt : documentTypes) {
                    statTypes.add(stt);
                }
                showTypeList(3, statTypes);
            break;

            case R.id.noticesTypeBtn:
                ArrayList<Object> notTypes = new ArrayList<>();
                for(DocumentType ntt : noticeTypes) {
                    notTypes.add(ntt);
                }
                showTypeList(5, notTypes);
            break;

            case R.id.correspondenceTypeBtn:
                ArrayList<Object> corrTypes = new ArrayList<>();
                for(DocumentType csp : correspondenceTypes) {
                    corrTypes.add(csp);
                }
                showTypeList(6, corrTypes);
            break;

            case R.id.contractTypeBtn:
                ArrayList<Object> contTypes = new ArrayList<>();
                for(DocumentType dp : contractTypes) {
                    contTypes.add(dp);
                }
                showTypeList(7, contTypes);
            break;

            case R.id.downloadPlaceholder:
                // If both choices are missing, one combined toast is shown. If only one is
                // missing, only the toast for that one is shown.
                if(selectedStatementType == null || selectedStatementDate == null) {
                    if(selectedStatementType == null && selectedStatementDate == null) {
                        Toast.makeText(getActivity(), "Please select statement type and date", Toast.LENGTH_SHORT).show();
                    } else {
                        if(selectedStatementType == null) {
                            Toast.makeText(getActivity(), "Please select statement type", Toast.LENGTH_SHORT).show();
                        }
                        if(selectedStatementDate == null) {
                            Toast.makeText(getActivity(), "Please select statement date", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {

                    // Finds the first statement whose "stmtCode;optCode" equals
                    // "selectedStatementType;selectedStatementDate". For example, codes A and B
                    // give the record key "A;B", which matches when type A and date B are
                    // selected. Only the record key is trimmed before comparing.
                    PolicyStatement statement = null;
                    for (PolicyStatement candidate : statements) {
                        String recordKey = candidate.getStmtCode() + ";" + candidate.getOptCode();
                        String selectedKey = selectedStatementType + ";" + selectedStatementDate;
                        if (recordKey.trim().equals(selectedKey)) {
                            statement = candidate;
                            break;
                        }
                    }
                    // If no statement matches, the click does nothing and shows no message.
                    if(statement != null) {
                        // The activity must be a PolicyDetailActivity because requestDownload is
                        // defined there.
                        if(getActivity() != null && getActivity() instanceof PolicyDetailActivity) {
                            // Only a DownloadedYN of "N" (any case) needs acknowledgement first.
                            // This opens the dialog with type 1 and this fragment as listener, so
                            // onAcknowledge finishes the download. Any other value, including
                            // empty or null, downloads at once, named "type_date", from the
                            // statement base path plus the unencoded statement path.
                            if(!TextUtils.isEmpty(statement.getDownloadedYN()) && statement.getDownloadedYN().equalsIgnoreCase("N")) {
                                AcknowledgementDialog dialog = AcknowledgementDialog.newInstance(1, statement);
                                dialog.setListener(PolicyDetailFragment2.this);
                                dialog.show(getChildFragmentManager(), "Acknowledgement");
                            } else {
                                ((PolicyDetailActivity)getActivity()).requestDownload(selectedStatementType + "_" + selectedStatementDate, statementDownloadPath + statement.getStmtPath());
                            }
                        }
                    }
                }
            break;

            case R.id.correspondenceDownloadPlaceholder:
                // The tag is set by applySelection type 6; without it no code has been chosen.
                // Each branch shows the same toast when the host activity is missing or has
                // another type.
                if(correspondenceTypeText.getTag() == null || getActivity() == null || !(getActivity() instanceof PolicyDetailActivity)) {
                    Toast.makeText(getActivity(), "Please select type of correspondence", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first correspondence whose code equals the chosen tag is handled,
                    // because of the break. If none match, nothing happens.
                    for(PolicyCorrespondence correspondence : correspondences) {
                        if(correspondenceTypeText.getTag().toString().equals(correspondence.getCorrespondenceCode())) {
                            if(getActivity() != null && getActivity() instanceof PolicyDetailActivity) {
                                // Acknowledgement type 3 marks correspondence. An
                                // already-downloaded record is fetched directly, named by its
                                // description, with its path escaped by Uri.encode.
                                if(!TextUtils.isEmpty(correspondence.getDownloadedYN()) && correspondence.getDownloadedYN().equalsIgnoreCase("N")) {
                                    AcknowledgementDialog dialog = AcknowledgementDialog.newInstance(3, correspondence);
                                    dialog.setListener(PolicyDetailFragment2.this);
                                    dialog.show(getChildFragmentManager(), "Acknowledgement");
                                } else {
                                    ((PolicyDetailActivity)getActivity()).requestDownload(correspondence.getCorrespondenceDesc(), correspondenceDownloadPath + Uri.encode(correspondence.getCorrespondencePath(), "UTF-8"));
                                }
                            }
                            break;
                        }
                    }
                }
            break;

            case R.id.noticesDownloadPlaceholder:
                // Notices follow the same flow as correspondence: the tag from applySelection type
                // 5 is matched against getNoticeCode, and acknowledgement type 2 is used.
                if(noticesTypeText.getTag() == null || getActivity() == null || !(getActivity() instanceof PolicyDetailActivity)) {
                    Toast.makeText(getActivity(), "Please select type of notice", Toast.LENGTH_SHORT).show();
                } else {
                    for(NoticeRecord notice : notices) {
                        if(noticesTypeText.getTag().toString().equals(notice.getNoticeCode())) {
                            if(getActivity() != null && getActivity() instanceof PolicyDetailActivity) {
                                if(!TextUtils.isEmpty(notice.getDownloadedYN()) && notice.getDownloadedYN().equalsIgnoreCase("N")) {
                                    AcknowledgementDialog dialog = AcknowledgementDialog.newInstance(2, notice);
                                    dialog.setListener(PolicyDetailFragment2.this);
                                    dialog.show(getChildFragmentManager(), "Acknowledgement");
                                } else {
                                    ((PolicyDetailActivity)getActivity()).requestDownload(notice.getNoticeDesc(), noticeDownloadPath + Uri.encode(notice.getNoticePath(), "UTF-8"));
                                }
                            }
                            break;
                        }
                    }
                }
            break;

            case R.id.contractDownloadPlaceholder:
                // Contracts use the tag from applySelection type 7, matched against
                // getContractCode, and acknowledgement type 4.
                if(contractTypeText.getTag() == null || getActivity() == null || !(getActivity() instanceof PolicyDetailActivity)) {
                    Toast.makeText(getActivity(), "Please select type of contract", Toast.LENGTH_SHORT).show();
                } else {
                    for(PolicyContract contract : contracts) {
                        if(contractTypeText.getTag().toString().equals(contract.getContractCode())) {
                            if(getActivity() != null && getActivity() instanceof PolicyDetailActivity) {
                                if(!TextUtils.isEmpty(contract.getDownloadedYN()) && contract.getDownloadedYN().equalsIgnoreCase("N")) {
                                    AcknowledgementDialog dialog = AcknowledgementDialog.newInstance(4, contract);
                                    dialog.setListener(PolicyDetailFragment2.this);
                                    dialog.show(getChildFragmentManager(), "Acknowledgement");
                                } else {
                                    ((PolicyDetailActivity)getActivity()).requestDownload(contract.getContractDesc(), contractDownloadPath + Uri.encode(contract.getContractPath(), "UTF-8"));
                                }
                            }
                            break;
                        }
                    }
                }
            break;
        }
    }

    /**
     * Binds every view field, registers the click listener and sets the fixed notes, then starts
     * the data request. parsePolicyDetails touches progressBar and policyDetailScroll, so those
     * need to be bound before any response can arrive.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        policyDetailScroll = view.findViewById(R.id.policyDetailScroll);
        progressBar = view.findViewById(R.id.circleProgress);
        // The details bodies are bound by the same ids the toggle switches test, which is why
        // those switches match.
        statementDetails = view.findViewById(R.id.statementExpand);
        noticesDetails = view.findViewById(R.id.noticesExpand);
        correspondenceDetails = view.findViewById(R.id.correspondenceExpand);
        contractDetails = view.findViewById(R.id.contractExpand);

        TextView errorMsg = view.findViewById(R.id.errorMsg);

        statementSection = view.findViewById(R.id.statementPlaceholder);
        noticesSection = view.findViewById(R.id.noticesPlaceholder);
        correspondenceSection = view.findViewById(R.id.correspondencePlaceholder);
        contractSection = view.findViewById(R.id.contractPlaceholder);
        // Each listener registered here needs a case in onClick for its id; an unlisted id falls
        // through the switch and is ignored.
        statementSection.setOnClickListener(this);
        noticesSection.setOnClickListener(this);
        correspondenceSection.setOnClickListener(this);
        contractSection.setOnClickListener(this);

        statementIcon = view.findViewById(R.id.statementBtn);
        noticesIcon = view.findViewById(R.id.noticesBtn);
        correspondenceIcon = view.findViewById(R.id.correspondenceBtn);
        contractIcon = view.findViewById(R.id.contractBtn);

        statementDownload = view.findViewById(R.id.downloadPlaceholder);
        statementDownload.setOnClickListener(this);

        noticesDownload = view.findViewById(R.id.noticesDownloadPlaceholder);
        noticesDownload.setOnClickListener(this);

        correspondenceDownload = view.findViewById(R.id.correspondenceDownloadPlaceholder);
        correspondenceDownload.setOnClickListener(this);

        contractDownload = view.findViewById(R.id.contractDownloadPlaceholder);
        contractDownload.setOnClickListener(this);

        statementTypeText = view.findViewById(R.id.statementTypeTxt);
        statementYearText = view.findViewById(R.id.statementYearTxt);
        noticesTypeText = view.findViewById(R.id.noticesTypeTxt);
        correspondenceTypeText = view.findViewById(R.id.correspondenceTypeTxt);
        contractTypeText = view.findViewById(R.id.contractTypeTxt);

        importantNoteNoticeText = (TextView) view.findViewById(R.id.importantNoteNoticeTxt);
        importantNoteContractText = (TextView) view.findViewById(R.id.importantNoteContractTxt);

        statementYearButton = view.findViewById(R.id.statementYearBtn);
        statementTypeButton = view.findViewById(R.id.statementTypeBtn);
        noticesTypeButton = view.findViewById(R.id.noticesTypeBtn);
        correspondenceTypeButton = view.findViewById(R.id.correspondenceTypeBtn);
        contractTypeButton = view.findViewById(R.id.contractTypeBtn);

        statementYearButton.setOnClickListener(this);
        statementTypeButton.setOnClickListener(this);
        noticesTypeButton.setOnClickListener(this);
        contractTypeButton.setOnClickListener(this);
        correspondenceTypeButton.setOnClickListener(this);

        // Html.fromHtml renders the font color and bold tags, giving a red bold "Important Note:"
        // label followed by black text.
        importantNoteNoticeText.setText(Html.fromHtml("<font color='#FF0000'><b>Important Note:</b></font><font color='#000000'> Latest notice is available for download up to 6 months from letter date.</font>"));
        importantNoteContractText.setText(Html.fromHtml("<font color='#FF0000'><b>Important Note:</b></font><font color='#000000'><br/><br/>1. For policy issued from 7 March 2019 onwards (where applicable)<br/><br/>2. Policy contract is as at issue date. Please read this document together with any revised schedules, annexures and endorsements issued for the policy.<br/><br/>3. Download is available for first 24 months from policy issued date. After which, please request reprint from My Transactions – Duplicate Contract Printing (charges may apply) and download will be available for another 24 months from policy reprint date.</font>"));

        // The request runs last, after every view that parsePolicyDetails and the click handlers
        // use has been bound. This fragment is passed as the first argument.
        ApiRequests.loadPolicyStatement(this, AppSingleton.getInstance().getApplicationContext(), policyNumber, productCode, policyId);
    }

    /**
     * Shows a CustomListDialog over the given items in the child fragment manager, tagged
     * "CustomList"; the mode tells the dialog which kind of list it holds.
     */
    public void showTypeList(int mode, ArrayList<Object> list) {
        CustomListDialog sld = CustomListDialog.newInstance(mode, list);
        sld.show(getChildFragmentManager(), "CustomList");
    }

    /**
     * Stores a pick-list choice: description is shown on the label, and value is the code used
     * later for matching. Types 3 and 4 fill the statement fields, while 5 to 7 store the code in
     * the label's tag. Any other type is ignored.
     */
    public void applySelection(int type, String description, String value) {
        switch(type) {
            case 3:
                statementTypeText.setText(description);
                selectedStatementType = value;
            break;

            case 4:
                statementYearText.setText(description);
                selectedStatementDate = value;
            break;

            case 5:
                noticesTypeText.setText(description);
                // The tag, not the visible text, is what the notices download branch compares with
                // getNoticeCode.
                noticesTypeText.setTag(value);
            break;

            case 6:
                correspondenceTypeText.setText(description);
                correspondenceTypeText.setTag(value);
            break;

            case 7:
                contractTypeText.setText(description);
                contractTypeText.setTag(value);
            break;
        }
    }

    /**
     * Callback from AcknowledgementDialog once the user accepts. The type matches the code passed
     * to newInstance in onClick: 1 statement, 2 notice, 3 correspondence and 4 contract. The
     * instanceof check guards each cast of target.
     */
    @Override
    public void onAcknowledge(int type, Object target) {
        switch(type) {
            case 1:
                if (getActivity() != null && target instanceof PolicyStatement) {
                    PolicyStatement statement = (PolicyStatement)target;
                    // Setting the in-memory flag to "Y" makes the next tap on the same record skip
                    // the dialog, until parsePolicyDetails replaces the list.
                    statement.setDownloadedYN("Y");
                    ((PolicyDetailActivity) getActivity()).requestDownload(selectedStatementType + "_" + selectedStatementDate, statementDownloadPath + statement.getStmtPath());
                    // After the download request, the download is reported with the current time,
                    // the kind label "STATEMENT" and the session values. The statement report
                    // sends both the selected type and the selected date.
                    ApiRequests.recordStatementDownload(AppSingleton.getInstance().getApplicationContext(), statement.getPolicyNo(), selectedStatementType, selectedStatementDate, userId, currentDateTime(), "STATEMENT", sessionToken, deviceId, statement.getItemId());
                }
            break;

            case 2:
                if (getActivity() != null && target instanceof NoticeRecord) {
                    NoticeRecord notice = (NoticeRecord)target;
                    // The notice is flagged before downloading so later taps go straight to
                    // requestDownload.
                    notice.setDownloadedYN("Y");
                    ((PolicyDetailActivity) getActivity()).requestDownload(notice.getNoticeDesc(), noticeDownloadPath + Uri.encode(notice.getNoticePath(), "UTF-8"));
                    // Notices, correspondence and contracts report their own code with an empty
                    // second value, unlike statements.
                    ApiRequests.recordStatementDownload(AppSingleton.getInstance().getApplicationContext(), notice.getPolicyNo(), notice.getNoticeCode(), "", userId, currentDateTime(), "NOTICE", sessionToken, deviceId, notice.getItemId());
                }
            break;

            case 3:
                if (getActivity() != null && target instanceof PolicyCorrespondence) {
                    PolicyCorrespondence correspondence = (PolicyCorrespondence)target;
                    // Same sequence for correspondence: flag, download the encoded path, then
                    // report it as "CORRESPONDENCE".
                    correspondence.setDownloadedYN("Y");
                    ((PolicyDetailActivity) getActivity()).requestDownload(correspondence.getCorrespondenceDesc(), correspondenceDownloadPath + Uri.encode(correspondence.getCorrespondencePath(), "UTF-8"));
                    ApiRequests.recordStatementDownload(AppSingleton.getInstance().getApplicationContext(), correspondence.getPolicyNo(), correspondence.getCorrespondenceCode(), "", userId, currentDateTime(), "CORRESPONDENCE", sessionToken, deviceId, correspondence.getItemId());
                }
            break;

            case 4:
                if (getActivity() != null && target instanceof PolicyContract) {
                    PolicyContract contract = (PolicyContract)target;
                    // Contracts finish the same way and are reported as "CONTRACT".
                    contract.setDownloadedYN("Y");
                    ((PolicyDetailActivity) getActivity()).requestDownload(contract.getContractDesc(), contractDownloadPath + Uri.encode(contract.getContractPath(), "UTF-8"));
                    ApiRequests.recordStatementDownload(AppSingleton.getInstance().getApplicationContext(), contract.getPolicyNo(), contract.getContractCode(), "", userId, currentDateTime(), "CONTRACT", sessionToken, deviceId, contract.getItemId());
                }
            break;
        }
    }
}
