/*
 * Pages through premium receipts, one page per receipt, each showing the reference number,
 * description, date and formatted amount. The constructor keeps at most the first twelve receipts.
 * instantiateItem inflates each page view, adds it to the container and returns the view itself as
 * the page key. isViewFromObject matches that key by identity, and destroyItem removes the same
 * view.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.model.ReceiptHistory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PremiumHistoryPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * This list is filled by copying when there are more than twelve receipts; otherwise it is
     * replaced by the caller's list itself.
     */
    private ArrayList<ReceiptHistory> receiptItems = new ArrayList<>();

    public PremiumHistoryPagerAdapter(Context context, ArrayList<ReceiptHistory> receipts) {
        this.context = context;
        // For example, 15 receipts give pages for indexes 0 to 11 only, while 12 or fewer are all
        // shown.
        if (receipts.size() > 12) {
            for (int i = 0; i < 12; i++) {
                receiptItems.add(receipts.get(i));
            }
        } else {
            receiptItems = receipts;
        }

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View viewItem = LayoutInflater.from(context).inflate(R.layout.premium_history_layout,container,false);
        TextView refNoTxt = viewItem.findViewById(R.id.receiptReferenceNoTxt);
        TextView descriptionTxt = viewItem.findViewById(R.id.receiptDescriptionTxt);
        TextView dateTxt = viewItem.findViewById(R.id.receiptDateTxt);
        TextView amountTxt = viewItem.findViewById(R.id.receiptAmountTxt);
        refNoTxt.setText(receiptItems.get(position).getReceiptNo());
        descriptionTxt.setText(receiptItems.get(position).getReceiptDesc());
        bindReceiptDate(receiptItems.get(position).getReceiptDate(),dateTxt);
        amountTxt.setText(AppUtils.formatAmount(receiptItems.get(position).getReceiptAmount()));
        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return receiptItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough here because instantiateItem returns the very view it added.
        return view == object;
    }

    /**
     * Removes the text from the last "T" onward, then rewrites the remaining year-month-day text
     * as the day, the short English month name and the year. Locale.ENGLISH keeps month names in
     * English whatever the device locale.
     */
    private void bindReceiptDate(String date, TextView dateView) {
        // drop the time part of an ISO timestamp
        int iPos = date.lastIndexOf("T");
        String replaceStr = null;
        // The check iPos > 0 leaves the string whole both when no "T" is present (-1) and when "T"
        // is the first character.
        if (iPos > 0) {
            replaceStr = date.substring(iPos, date.length());
        }
        String finalStr = date;
        if (replaceStr != null) {
            // replace removes every occurrence of the tail, not just the last one; for a normal
            // timestamp the result is the same.
            finalStr = date.replace(replaceStr,"");
        }
        SimpleDateFormat sdfSource = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat sdfDestination = new SimpleDateFormat("dd MMM yyyy",Locale.ENGLISH);
        try {
            Date finalDate = sdfSource.parse(finalStr);
            dateView.setText(sdfDestination.format(finalDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
