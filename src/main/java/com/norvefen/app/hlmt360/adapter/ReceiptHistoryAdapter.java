/*
 * Pages a ViewPager through premium receipts, one premium_history_item_layout page each, showing
 * receipt number, receipt date, due date and formatted amount. The constructor caps the list at
 * the first 12 entries. instantiateItem fills each page, attaches it and returns the view as its
 * own key. formatDate turns the raw date strings into display text.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.model.PremiumHistory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ReceiptHistoryAdapter extends PagerAdapter {

    private Context context;

    /**
     * Starts empty so the branch for more than 12 receipts can append into it; the other branch
     * replaces it with the caller's list.
     */
    private ArrayList<PremiumHistory> receipts=new ArrayList<>();

    public ReceiptHistoryAdapter(Context context, ArrayList<PremiumHistory> receipts) {
        this.context = context;

        // Only the first 12 receipts are shown
        if(receipts.size()>12){
            for(int i=0;i<12;i++)
                this.receipts.add(receipts.get(i));
        }
        else{
            // Here the caller's list is kept by reference, so later changes to it reach this
            // adapter. A longer list is copied and cut to 12 instead, so 20 receipts give 12
            // pages.
            this.receipts = receipts;
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View layout= LayoutInflater.from(context).inflate(R.layout.premium_history_item_layout,container,false);
        TextView receiptReferenceNoTxt=(TextView) layout.findViewById(R.id.receiptReferenceNoTxt);
        TextView receiptDateTxt=(TextView) layout.findViewById(R.id.receiptDateTxt);
        TextView contributionDueDateTxt=(TextView) layout.findViewById(R.id.contributionDueDateTxt);
        TextView contributionAmountTxt=(TextView) layout.findViewById(R.id.contributionAmountTxt);

        receiptReferenceNoTxt.setText(receipts.get(position).getvRECEIPTNO());
        formatDate(receipts.get(position).getdRECEIPTDATE(),receiptDateTxt);
        formatDate(receipts.get(position).getdDUEDATE(),contributionDueDateTxt);
        contributionAmountTxt.setText(AppUtils.formatAmount(receipts.get(position).getnPREMAMOUNT()));

        container.addView(layout);

        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    // Strips the time part ("T...") and shows the date as "dd MMM yyyy"
    private void formatDate(String iDate,TextView textView){
        // Everything from the last "T" onward is removed; a "T" at index 0 is left in place
        // because the index must be positive.
        int index=iDate.lastIndexOf("T");
        if(index>0){
            iDate=iDate.replace(iDate.substring(index,iDate.length()),"");
        }

        String date;
        DateFormat sdf=new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat spf=new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Date newDate= null;
        // If the trimmed string does not parse as year-month-day, the stack trace is printed and
        // the text view keeps its previous text.
        try {
            newDate = sdf.parse(iDate);
            date=spf.format(newDate);
            textView.setText(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }
}
