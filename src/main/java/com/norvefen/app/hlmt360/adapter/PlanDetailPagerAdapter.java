/*
 * Builds one ViewPager page per PlanDetail by inflating plan_detail_layout and filling its text
 * fields. instantiateItem uses the shared PlanTotalPayable settings to show either the
 * total-payable block or the note text, then fillPlanFields walks the inflated view tree
 * recursively and sets each known TextView by its id. Each page's key object is its root view, so
 * isViewFromObject compares views directly and destroyItem removes that same view.
 */
package com.norvefen.app.hlmt360.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;
import com.norvefen.app.hlmt360.model.PlanDetail;
import com.norvefen.app.hlmt360.model.PlanTotalPayable;

import java.util.ArrayList;

public class PlanDetailPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PlanDetail> plans;
    /**
     * Shared by every page; when null, neither the visibility branches nor the total-payable text
     * run, so the layout's own defaults stay.
     */
    private PlanTotalPayable notes;

    public PlanDetailPagerAdapter(Context context, ArrayList<PlanDetail> planss, PlanTotalPayable notes) {
        // Keep the context, the plans to page through and the note/total payable settings
        this.context = context;
        this.plans = planss;
        this.notes = notes;
    }

    @Override
    public int getCount() {
        // One page per list entry, so position maps straight to plans.get(position) in
        // instantiateItem.
        return plans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the root view itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflate the layout with the needed resource
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.plan_detail_layout, container, false);

        // The placeholder and note view are looked up on the fresh root so each page gets its own
        // visibility settings.
        final LinearLayout ll =  (LinearLayout)root.findViewById(R.id.totalPayablePlaceholder);
        TextView noteTxtView= (TextView)root.findViewById(R.id.planDetailTxt);
        if(notes!=null) {
            // Total payable and the note are exclusive: showing the total hides the note
            // regardless of its text.
            if(notes.isShowTotalPayable()){
                ll.setVisibility(View.VISIBLE);
                noteTxtView.setVisibility(View.GONE);
            }else{
                ll.setVisibility(View.GONE);
                // The note is hidden only when both parts are empty; with note1 "A" and note2 ""
                // the text becomes "Note:\nA\n \n\n".
                if(TextUtils.isEmpty(notes.getNote1())&&TextUtils.isEmpty(notes.getNote2())) {
                    noteTxtView.setVisibility(View.GONE);
                }else{
                    noteTxtView.setVisibility(View.VISIBLE);
                    noteTxtView.setText("Note:\n"+notes.getNote1() + "\n" +notes.getNote2()+" \n\n");
                }
            }
        }

        // Fields are filled after visibility is set, and before the view is attached to the
        // container.
        fillPlanFields(root,plans.get(position));
        // Add the view to the ViewPager
        container.addView(root);
        // Return the view
        return root;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove the view from the ViewPager
        container.removeView((View) object);
    }

    /**
     * Depth-first walk over the view tree; a null item leaves every field as inflated.
     */
    public void fillPlanFields(ViewGroup root,PlanDetail item){
        if(item!=null){
            for (int i = 0; i < root.getChildCount(); i++) {
                View itemView = root.getChildAt(i);
                // TextViews with ids not listed in the switch are left untouched.
                if(itemView instanceof TextView){
                    //if field text it will be set
                    switch (itemView.getId()) {
                        case R.id.planNameTxt:
                            ((TextView) itemView).setText(item.getvPLANNAME());//Plan Name
                            break;
                        case R.id.payTermTxt:
                            ((TextView) itemView).setText(item.getnPREMPAYTERM());//Premium paying term
                            break;
                        case R.id.termTxt:
                            ((TextView) itemView).setText(item.getnTERM());//TERM
                            break;
                        case R.id.gstAmountTxt:
                            ((TextView) itemView).setText(AppUtils.formatAmount(item.getnAMTCALLED()));//AMTCALLED
                            break;
                        case R.id.sumAssuredTxt:
                            ((TextView) itemView).setText(AppUtils.formatAmount(item.getnINDSA()));//SA
                            break;
                        case R.id.premiumTxt:
                            ((TextView) itemView).setText(AppUtils.formatAmount(item.getnINDNETBASICPREM()));//Prem
                            break;
                        case R.id.totalPayableTxt:
                            // Uses the same condition as the placeholder visibility, so the amount
                            // is set only when the block is shown.
                            if(notes!=null && notes.isShowTotalPayable()) {
                                ((TextView) itemView).setText(AppUtils.formatAmount(item.getnTOTALPAYABLE()));//Total payable
                            }
                            break;
                        case R.id.statusTxt:
                            ((TextView) itemView).setText(item.getvSTATUSDESC());//status
                            break;
                        default:
                            break;
                    }
                }else if(itemView instanceof ViewGroup){
                    // Descends into nested containers, such as the total-payable placeholder, so
                    // fields at any depth are reached.
                    fillPlanFields((ViewGroup)itemView,item);//recursiveCall
                }
            }
        }
    }
}
