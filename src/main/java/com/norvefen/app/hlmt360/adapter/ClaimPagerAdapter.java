/*
 * Pages through a list of PolicyClaim entries, one page per claim. instantiateItem inflates
 * policy_claim_layout, finds its nine text views, fills them from the claim at that position and
 * adds the page to the container. destroyItem removes the same view, and isViewFromObject matches
 * by identity because the page view itself is the key returned.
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
import com.norvefen.app.hlmt360.model.PolicyClaim;

import java.util.ArrayList;

/**
 * Pages through the policy's claims, one claim per page.
 */
public class ClaimPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PolicyClaim> claims;

    public ClaimPagerAdapter(Context context, ArrayList<PolicyClaim> claims) {
        this.context = context;
        this.claims = claims;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Not attached here, because the page is added to the container at the end.
        View viewItem = LayoutInflater.from(context).inflate(R.layout.policy_claim_layout, container, false);
        TextView claimNoTxt = viewItem.findViewById(R.id.claimNoTxt);
        TextView claimDateTxt = viewItem.findViewById(R.id.claimDateTxt);
        TextView planNameTxt = viewItem.findViewById(R.id.planNameTxt);
        TextView clientNameTxt = viewItem.findViewById(R.id.clientNameTxt);
        TextView eventDateTxt = viewItem.findViewById(R.id.eventDateTxt);
        TextView eventDescTxt = viewItem.findViewById(R.id.eventDescTxt);
        TextView statusTxt = viewItem.findViewById(R.id.statusTxt);
        TextView statusDateTxt = viewItem.findViewById(R.id.statusDateTxt);
        TextView reasonTxt = viewItem.findViewById(R.id.reasonTxt);

        // position is below getCount, so it indexes the claims list directly.
        PolicyClaim claim = claims.get(position);
        claimNoTxt.setText(claim.getClaimNo());
        // The three date fields go through AppUtils.setFormattedDate; the other fields are set as
        // given.
        AppUtils.setFormattedDate(claim.getClaimDate(), claimDateTxt);
        planNameTxt.setText(claim.getPlanName());
        clientNameTxt.setText(claim.getClientName());
        AppUtils.setFormattedDate(claim.getEventDate(), eventDateTxt);
        eventDescTxt.setText(claim.getEventDesc());
        statusTxt.setText(claim.getStatusDesc());
        // The status date is taken from the claim's fromStatus value.
        AppUtils.setFormattedDate(claim.getFromStatus(), statusDateTxt);
        reasonTxt.setText(claim.getReasonDesc());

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
        return claims.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
