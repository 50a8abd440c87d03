/*
 * Pages through a list of BenefitPayment entries, one page per payment. instantiateItem inflates
 * policy_payment_layout, fills six text views from the payment at that position and adds the page
 * to the container. destroyItem removes that view, and isViewFromObject compares by identity since
 * the page view is the returned key.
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
import com.norvefen.app.hlmt360.model.BenefitPayment;

import java.util.ArrayList;

/**
 * Pages through the policy's benefit payments, one payment per page.
 */
public class PaymentPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<BenefitPayment> payments;

    public PaymentPagerAdapter(Context context, ArrayList<BenefitPayment> payments) {
        this.context = context;
        this.payments = payments;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached here, because the page is added to the container at the end.
        View viewItem = LayoutInflater.from(context).inflate(R.layout.policy_payment_layout, container, false);
        TextView paymentDateTxt = viewItem.findViewById(R.id.paymentDateTxt);
        TextView paymentDescTxt = viewItem.findViewById(R.id.paymentDescTxt);
        TextView voucherNoTxt = viewItem.findViewById(R.id.voucherNoTxt);
        TextView voucherDescTxt = viewItem.findViewById(R.id.voucherDescTxt);
        TextView paymentAmountTxt = viewItem.findViewById(R.id.paymentAmountTxt);
        TextView paymentStatusTxt = viewItem.findViewById(R.id.paymentStatusTxt);

        BenefitPayment payment = payments.get(position);
        // The date goes through AppUtils.setFormattedDate rather than being set as given.
        AppUtils.setFormattedDate(payment.getInstDate(), paymentDateTxt);
        paymentDescTxt.setText(payment.getDesc());
        voucherNoTxt.setText(payment.getVouNo());
        voucherDescTxt.setText(payment.getVouDesc());
        // The amount is shown as formatted by AppUtils.formatAmount.
        paymentAmountTxt.setText(AppUtils.formatAmount(payment.getAmount()));
        paymentStatusTxt.setText(payment.getePayStatus());

        container.addView(viewItem);
        return viewItem;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
