/*
 * Shows a non-cancelable acknowledgement slip for one policy-related record and reports the OK tap
 * to a listener. newInstance stores the record as a parcelable in the arguments, together with an
 * int type, when the record is a PolicyStatement, NoticeRecord, PolicyContract or
 * PolicyCorrespondence. onCreate reads both back, and onCreateDialog inflates the layout and lets
 * initViews pick the message from the record's runtime type. Tapping OK hands the same type and
 * record to the listener given through setListener, then dismisses the dialog.
 */
package com.norvefen.app.hlmt360.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.model.NoticeRecord;
import com.norvefen.app.hlmt360.model.PolicyContract;
import com.norvefen.app.hlmt360.model.PolicyCorrespondence;
import com.norvefen.app.hlmt360.model.PolicyStatement;

public class AcknowledgementDialog extends AppCompatDialogFragment {

    private TextView messageText;
    private TextView titleText, importantNoteText;
    private Button okButton;
    private LinearLayout importantPlaceholder;

    /**
     * Set only by setListener and cleared in onDetach; it is not kept in the arguments, so after
     * the fragment is recreated it stays null until set again, and OK then just closes the dialog.
     */
    private AcknowledgeListener listener;

    /**
     * Filled in onCreate before onCreateDialog calls initViews; null when newInstance got an
     * object of none of the four handled types.
     */
    private Object statementData;
    private int statementType;

    private void initViews(View view) {
        messageText = view.findViewById(R.id.msgTxt);
        titleText = view.findViewById(R.id.titleTxt);
        okButton = view.findViewById(R.id.okBtn);
        // The listener receives exactly the type and record this instance was created with;
        // dismissAllowingStateLoss still closes the dialog if the host has already saved its
        // state.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAcknowledge(statementType, statementData);
                }
                dismissAllowingStateLoss();
            }
        });

        importantPlaceholder = view.findViewById(R.id.importantPlaceholder);
        importantNoteText = view.findViewById(R.id.importantNoteTxt);

        titleText.setText("Acknowledgement Slip");
        // These four checks are separate ifs keyed on the record's runtime type; when none
        // matches, the message keeps whatever text the layout gives it. Descriptions and policy
        // numbers are joined into HTML so they show in bold.
        if (statementData instanceof PolicyStatement) {
            PolicyStatement policyStatement = (PolicyStatement) statementData;
            messageText.setText(Html.fromHtml("I hereby accept the <b>" + policyStatement.getStmtDesc() + "</b> for <b>" + policyStatement.getPolicyNo() + "</b>"));
        }

        if (statementData instanceof NoticeRecord) {
            NoticeRecord noticeRecord = (NoticeRecord) statementData;
            messageText.setText(Html.fromHtml("I hereby accept the <b>" + noticeRecord.getNoticeDesc() + "</b> for <b>" + noticeRecord.getPolicyNo() + "</b>"));
        }

        if (statementData instanceof PolicyContract) {
            PolicyContract policyContract = (PolicyContract) statementData;
            messageText.setText(Html.fromHtml("I hereby acknowledge receipt of the certificate for " + "<b>" + policyContract.getPolicyNo()
                    + "</b> in good order"));

            // Only the contract case changes the placeholder's visibility and fills the free-look
            // note; every other case leaves both as the layout defines them.
            importantPlaceholder.setVisibility(View.VISIBLE);
            importantNoteText.setText(Html.fromHtml("You have a 15 days free look period upon receiving your certificate contract. Take this time " +
                    "to read and understand the certificate information, terms and conditions. At any time during these 15 days, if in doubt please contact ACME or your " +
                    "agent / sales personnel to inform your intention and clarification."));
        }

        if (statementData instanceof PolicyCorrespondence) {
            PolicyCorrespondence policyCorrespondence = (PolicyCorrespondence) statementData;
            messageText.setText(Html.fromHtml("I hereby accept the <b>" + policyCorrespondence.getCorrespondenceDesc() + "</b> for <b>" + policyCorrespondence.getPolicyNo() + "</b>"));
        }
    }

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
        View view = inflater.inflate(R.layout.statement_acknowledgement_item_layout, null);
        initViews(view);

        // With cancelable off, back presses and outside taps do not close the dialog, so the OK
        // button is the only way out here.
        setCancelable(false);
        // Set the inflated layout as the dialog content
        builder.setView(view);
        return builder.create();
    }

    public static AcknowledgementDialog newInstance(int statementType, Object statementData) {

        AcknowledgementDialog dialog = new AcknowledgementDialog();
        Bundle args = new Bundle();

        // Only these four types are stored, all under the same key; any other object is dropped,
        // which leaves statementData null in onCreate.
        if (statementData instanceof PolicyStatement) {
            args.putParcelable("object", (PolicyStatement)statementData);
        }

        if (statementData instanceof NoticeRecord) {
            args.putParcelable("object", (NoticeRecord)statementData);
        }

        if (statementData instanceof PolicyContract) {
            args.putParcelable("object", (PolicyContract)statementData);
        }

        if (statementData instanceof PolicyCorrespondence) {
            args.putParcelable("object", (PolicyCorrespondence)statementData);
        }

        // The type is stored in every case, even when no record was; onCreate reads it with 0 as
        // the fallback.
        args.putInt("statement_type", statementType);

        dialog.setArguments(args);

        return dialog;
    }

    public interface AcknowledgeListener {
        void onAcknowledge(int statementType, Object statementData);
    }

    public void setListener(AcknowledgeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {

            statementData = getArguments().getParcelable("object");
            statementType = getArguments().getInt("statement_type", 0);
        }
    }

}
