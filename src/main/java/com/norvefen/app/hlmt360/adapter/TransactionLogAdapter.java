/*
 * Lists transaction log entries as status cards and lets the user open either the error of a
 * failed entry or the e-forms of any other entry. Binding splits on the status code. "F", in any
 * case, gives a red card whose error button shows only when getHasErrorLog is "Y". Any other code
 * gives a green card with an "E-Form(s)" link. The link chooses an ApiRequests fetch by the
 * entry's getEnumTransactionTypeMB value and passes the authorization header from AppSingleton.
 * The error button opens a CustomMessageDialog with the entry's log ID. setItems swaps the list
 * and redraws every row.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.Communication.ApiRequests;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.StatusViewHolder;
import com.norvefen.app.hlmt360.dialog.CustomMessageDialog;
import com.norvefen.app.hlmt360.model.FormInfo;
import com.norvefen.app.hlmt360.model.TransactionLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class TransactionLogAdapter extends RecyclerView.Adapter<StatusViewHolder> {

    private Context context;
    /**
     * Held by reference and replaced wholesale by setItems.
     */
    private ArrayList<TransactionLog> logs;

    public TransactionLogAdapter(Context context, ArrayList<TransactionLog> logs) {
        this.context = context;
        this.logs = logs;
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        // Each branch sets the visibility of both the error button and the e-form link because
        // views are recycled. A failed row never shows the e-form link, and any other row never
        // shows the error button.
        if (logs.get(position).getStatusCode().equalsIgnoreCase("F")) {
            holder.statusLayout.setBackgroundColor(Color.parseColor("#E03735"));
            holder.status.setText(logs.get(position).getStatus());
            if (logs.get(position).getHasErrorLog().equals("Y")) {
                holder.errorButton.setVisibility(View.VISIBLE);
            }
            else {
                holder.errorButton.setVisibility(View.GONE);
            }
            holder.viewMore.setVisibility(View.GONE);
        } else {
            holder.statusLayout.setBackgroundColor(Color.parseColor("#55CA04"));
            holder.status.setText(logs.get(position).getStatus());
            holder.errorButton.setVisibility(View.GONE);
            holder.viewMore.setVisibility(View.VISIBLE);
            holder.viewMore.setText("E-Form(s)");
        }

        holder.policyNo.setText(logs.get(position).getPolicyNumber());

        // Claim notifications show getClaimNumber; every other type shows getpENTARefNo in the
        // same field.
        if (logs.get(position).getEnumTransactionTypeMB().equals("CLAIM_NOTIFICATION"))
            holder.transactionNo.setText(logs.get(position).getClaimNumber());
        else
            holder.transactionNo.setText(logs.get(position).getpENTARefNo());

        holder.transactionType.setText(logs.get(position).getNameInTransactionLog());

        // A null or empty create date hides the date view. A non-empty date that does not parse is
        // still shown, as empty text, because formatDate returns "".
        if (!TextUtils.isEmpty(logs.get(position).getCreateDate())) {
            holder.date.setText(formatDate(logs.get(position).getCreateDate()));
            holder.date.setVisibility(View.VISIBLE);
        }
        else {
            holder.date.setVisibility(View.GONE);
        }
    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.transaction_log_item_layout, parent, false);

        final StatusViewHolder holder = new StatusViewHolder(view);

        // Only rows bound through the non-failed branch show this link, so the e-form fetch is
        // reached only for entries whose status code is not "F".
        holder.viewMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same NO_POSITION guard as the error button: a tap on a holder without a row
                // is ignored rather than indexing the list with -1.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                TransactionLog transactionLog = logs.get(holder.getAdapterPosition());
                // A type with no case falls into default, so the tap does nothing. Most cases send
                // the name, header, type ID, log ID, type ID again, and getpENTARefNo.
                switch (logs.get(holder.getAdapterPosition()).getEnumTransactionTypeMB()) {
                    case "CLAIM_NOTIFICATION":
                        // A fresh, empty list is created on each tap and handed to the request
                        // together with the whole log entry.
                        ArrayList<FormInfo> formInfos = new ArrayList<>();
                        ApiRequests.fetchClaimNotificationEForms(context, AppSingleton.getInstance().getAuthorizationHeader(), logs.get(holder.getAdapterPosition()), formInfos);
                        break;
                    case "MEDICAL_CARD":
                        ApiRequests.fetchMedicalCardEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                transactionLog.getTransTypeID(), transactionLog.getTransLogID(), transactionLog.getTransTypeID(),
                                transactionLog.getpENTARefNo());
                        break;
                    case "PAYMENT_METHOD":
                        // Unlike most other cases, this call passes the type and log IDs once each
                        // and ends with geteDocRefNo instead of getpENTARefNo.
                        ApiRequests.fetchPaymentMethodEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                logs.get(holder.getAdapterPosition()).getTransTypeID(), logs.get(holder.getAdapterPosition()).getTransLogID(),
                                logs.get(holder.getAdapterPosition()).geteDocRefNo());
                        break;
                    case "DIRECT_CREDIT":
                        ApiRequests.fetchDirectCreditEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                transactionLog.getTransTypeID(), transactionLog.getTransLogID(), transactionLog.getTransTypeID(),
                                transactionLog.getpENTARefNo());
                        break;
                    case "CHANGE_OF_ADDRESS":
                        ApiRequests.fetchChangeOfAddressEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                transactionLog.getTransTypeID(), transactionLog.getTransLogID(), transactionLog.getTransTypeID(),
                                transactionLog.getpENTARefNo());
                        break;
                    case "WITHDRAWAL_CP_CD":
                        ApiRequests.fetchWithdrawalEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                transactionLog.getTransTypeID(), transactionLog.getTransLogID(), transactionLog.getTransTypeID(),
                                transactionLog.getpENTARefNo());
                        break;
                    case "CHANGE_OF_EMAIL_CONTACT":
                        ApiRequests.fetchChangeOfEmailContactEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                transactionLog.getTransTypeID(), transactionLog.getTransLogID(), transactionLog.getTransTypeID(),
                                transactionLog.getpENTARefNo());
                        break;
                    case "DUPLICATE_CONTACT_PRINTING":
                        ApiRequests.fetchDuplicateContractPrintingEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                transactionLog.getTransTypeID(), transactionLog.getTransLogID(), transactionLog.getTransTypeID(),
                                transactionLog.getpENTARefNo());
                        break;
                    case "PAYMENT_MODE":
                        ApiRequests.fetchPaymentModeEForms(context, transactionLog.getNameInTransactionLog(), AppSingleton.getInstance().getAuthorizationHeader(),
                                transactionLog.getTransTypeID(), transactionLog.getTransLogID(), transactionLog.getTransTypeID(),
                                transactionLog.getpENTARefNo());
                        break;
                    default:
                        break;
                }
            }
        });

        holder.errorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // The dialog receives the string "Error", this entry's log ID and the constant
                // -98.
                CustomMessageDialog customMessageDialog = CustomMessageDialog.newInstance("Error", logs.get(holder.getAdapterPosition()).getTransLogID(), -98);
                // The cast needs the adapter's context to be an AppCompatActivity; any other
                // Context throws ClassCastException when the button is tapped.
                customMessageDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "Error");
            }
        });

        return holder;
    }

    public void setItems(ArrayList<TransactionLog> items) {
        // The new list is kept by reference and every row is redrawn; no per-item change events
        // are sent.
        logs = items;
        notifyDataSetChanged();
    }

    /**
     * Parses input shaped like "yyyy-MM-dd'T'HH:mm" and rewrites it as day/month/year with a
     * 12-hour clock, so a time of 14:05 becomes "02:05 PM". DateFormat.parse(String) need not
     * consume the whole string, so trailing seconds or zones are ignored. Locale.ENGLISH keeps the
     * AM/PM marker in English, and text that fails to parse gives "". Both formatters are built on
     * each call.
     */
    private String formatDate(String dateStr) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.ENGLISH);
        SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy - hh:mm aa", Locale.ENGLISH);

        try {
            Date date = simpleDateFormat.parse(dateStr);
            return newFormat.format(date);
        } catch (ParseException e) {
            return "";
        }
    }

}
