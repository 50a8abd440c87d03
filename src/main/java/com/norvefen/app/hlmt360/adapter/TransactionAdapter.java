/*
 * Lists transaction entries (Announcement items) with a type icon, narrows them by title, and
 * opens the matching screen on tap. allItems holds the full source and filteredItems the rows
 * shown. filter and setItems rebuild filteredItems and then call notifyDataSetChanged, and every
 * position used in binding and clicks indexes filteredItems. The last filter text is kept so that
 * binding can colour its matches inside each title. A tap starts TransactionHistoryActivity for
 * "TRH" and otherwise MyTransactionFragmentActivity, with the title, the TAC verification method
 * and a numeric transaction code taken from the type code, or from the title when the code is
 * empty.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.Activity.MyTransactionFragmentActivity;
import com.norvefen.app.hlmt360.Activity.TransactionHistoryActivity;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.adapter.holder.TransactionViewHolder;
import com.norvefen.app.hlmt360.model.Announcement;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransactionAdapter extends RecyclerView.Adapter<TransactionViewHolder> {

    private Context context;
    /**
     * A separate list, so filtering never adds to or removes from the caller's list; adapter
     * positions count against this list.
     */
    private ArrayList<Announcement> filteredItems = new ArrayList<>();
    /**
     * The caller's list, kept by reference and only read, when filtering or when shown whole.
     */
    private ArrayList<Announcement> allItems;

    /**
     * Stays null until filter is first called; a null or empty value turns highlighting off.
     */
    private String filterText = null;

    public TransactionAdapter(Context context, ArrayList<Announcement> items) {
        this.context = context;
        this.allItems = items;
        filteredItems.addAll(items);
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder holder, int position) {
        // For example, with filter text "pay" and the title "Change of Payment Mode", the matcher
        // finds start 10 and end 13. Only "Pay" is coloured light blue, and every further
        // occurrence gets its own span.
        if (!TextUtils.isEmpty(filterText)) {
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(filteredItems.get(position).getTitle());

            String formattedFilterText = filterText;

            // Highlight every case-insensitive, literal occurrence of the filter text
            Pattern p = Pattern.compile(Pattern.quote(formattedFilterText), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(filteredItems.get(position).getTitle());

            while (m.find()) {
                spannable.setSpan(new ForegroundColorSpan(Color.rgb(84, 211, 254)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            holder.title.setText(spannable, TextView.BufferType.SPANNABLE);
        }
        else {
            // Setting plain text also drops any spans left over from an earlier highlighted bind
            // of this recycled view.
            holder.title.setText(filteredItems.get(position).getTitle());
        }

        // "PM" and "PMO" share the payment method icon. The default clears the drawable so that a
        // recycled row does not keep the icon of the item it showed before.
        switch (filteredItems.get(position).getTransTypeCode()) {
            case "CN":
                holder.icon.setImageResource(R.drawable.claim_notification);
                break;
            case "MC":
                holder.icon.setImageResource(R.drawable.medical_card);
                break;
            case "COA":
                holder.icon.setImageResource(R.drawable.change_of_address);
                break;
            case "DC":
                holder.icon.setImageResource(R.drawable.direct_credit);
                break;
            case "PM":
                holder.icon.setImageResource(R.drawable.payment_method);
                break;
            case "PMO":
                holder.icon.setImageResource(R.drawable.payment_method);
                break;
            case "COEC":
                holder.icon.setImageResource(R.drawable.change_of_email);
                break;
            case "DCP":
                holder.icon.setImageResource(R.drawable.duplicate_contract_printing);
                break;
            case "WOCC":
                holder.icon.setImageResource(R.drawable.withdraw_cash_payment);
                break;
            case "TRH":
                holder.icon.setImageResource(R.drawable.transaction_history);
                break;
            default:
                holder.icon.setImageDrawable(null);
                break;
        }
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_item_layout, parent, false);

        final TransactionViewHolder holder = new TransactionViewHolder(view);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns NO_POSITION while the holder is not tied to a row,
                // for example during a pending data change. Indexing the list with it would throw,
                // so the tap is ignored.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // A non-empty type code decides the target screen; a null or empty code falls
                // through to the title check in the else branch.
                if (!TextUtils.isEmpty(filteredItems.get(holder.getAdapterPosition()).getTransTypeCode())) {
                    if (filteredItems.get(holder.getAdapterPosition()).getTransTypeCode().equals("TRH")) {
                        Intent intent = new Intent(context, TransactionHistoryActivity.class);
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(context, MyTransactionFragmentActivity.class);
                        intent.putExtra("transaction_title", filteredItems.get(holder.getAdapterPosition()).getTitle());
                        intent.putExtra("tac_verification_method", filteredItems.get(holder.getAdapterPosition()).gettACVerificationMethod());
                        // The codes sent are CN 1, DCP 2, MC 3, COA 4, DC 5, COEC 6, PM 7, WOCC 8
                        // and PMO 9. For an unrecognised code, only the exact title "Change of
                        // Payment Mode" adds code 9. Any other title still starts the activity,
                        // but without a transaction_code extra.
                        switch (filteredItems.get(holder.getAdapterPosition()).getTransTypeCode()) {
                            case "CN":
                                intent.putExtra("transaction_code", 1);
                                break;
                            case "MC":
                                intent.putExtra("transaction_code", 3);
                                break;
                            case "COA":
                                intent.putExtra("transaction_code", 4);
                                break;
                            case "DC":
                                intent.putExtra("transaction_code", 5);
                                break;
                            case "PM":
                                intent.putExtra("transaction_code", 7);
                                break;
                            case "PMO":
                                intent.putExtra("transaction_code", 9);
                                break;
                            case "COEC":
                                intent.putExtra("transaction_code", 6);
                                break;
                            case "DCP":
                                intent.putExtra("transaction_code", 2);
                                break;
                            case "WOCC":
                                intent.putExtra("transaction_code", 8);
                                break;
                            default:
                                switch (filteredItems.get(holder.getAdapterPosition()).getTitle()){
                                    case "Change of Payment Mode" :
                                        intent.putExtra("transaction_code", 9);
                                        break;
                                }
                                break;
                        }
                        context.startActivity(intent);
                    }
                }
                else {
                    // Without a type code, only an exact, case-sensitive title of "Change of
                    // Payment Mode" opens a screen, with code 9; any other title makes the tap do
                    // nothing.
                    switch (filteredItems.get(holder.getAdapterPosition()).getTitle()){
                        case "Change of Payment Mode" :
                            Intent intent = new Intent(context, MyTransactionFragmentActivity.class);
                            intent.putExtra("transaction_title", filteredItems.get(holder.getAdapterPosition()).getTitle());
                            intent.putExtra("tac_verification_method", filteredItems.get(holder.getAdapterPosition()).gettACVerificationMethod());
                            intent.putExtra("transaction_code", 9);
                            context.startActivity(intent);
                            break;
                    }
                }
            }
        });

        return holder;
    }

    /**
     * Keeps entries whose lowercased title contains the lowercased text, so "PAY" keeps "Change of
     * Payment Mode". A null or empty text restores the whole source list. The text is stored
     * before rebuilding, so the following redraw highlights it.
     */
    public void filter(String text) {
        filterText = text;

        if (!TextUtils.isEmpty(text)) {
            filteredItems.clear();

            for (Announcement p : allItems) {
                if (p.getTitle().toLowerCase().contains(text.toLowerCase())) {
                    filteredItems.add(p);
                }
            }
        }
        else {
            filteredItems.clear();
            filteredItems.addAll(allItems);
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the source and shows all of it. filterText is left as it was, so matching parts of
     * titles stay coloured in the unfiltered rows until filter is called again.
     */
    public void setItems(ArrayList<Announcement> items) {
        allItems = items;

        filteredItems.clear();
        filteredItems.addAll(items);

        notifyDataSetChanged();
    }

}
