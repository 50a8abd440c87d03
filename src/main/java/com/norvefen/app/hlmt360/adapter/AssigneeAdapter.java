/*
 * Pages through a list of PolicyAssigneeDetail entries, one inflated page per entry.
 * instantiateItem inflates the page, fills it through fillAssignee and adds it to the pager's
 * container; destroyItem removes the same view. fillAssignee walks the page's views depth first,
 * giving each TextView the assignee field that matches its id and entering every nested ViewGroup.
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
import com.norvefen.app.hlmt360.model.PolicyAssigneeDetail;

import java.util.ArrayList;

/**
 * Pager with one page per assignee. instantiateItem returns the page view itself, which
 * isViewFromObject compares by identity.
 */
public class AssigneeAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PolicyAssigneeDetail> assignees;

    public AssigneeAdapter(Context context, ArrayList<PolicyAssigneeDetail> assignees) {
        this.context = context;
        this.assignees = assignees;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, since the pager expects the adapter to add the page itself.
        View v = LayoutInflater.from(context).inflate(R.layout.policy_assignee_layout, container, false);

        // The root of policy_assignee_layout must be a ViewGroup, or this cast throws.
        fillAssignee((ViewGroup) v, assignees.get(position));

        container.addView(v);
        // The returned object is the page view, which destroyItem and isViewFromObject rely on.
        return v;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return assignees.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    // Walks the view tree and fills the text views by id
    public void fillAssignee(ViewGroup v, PolicyAssigneeDetail assignee) {
        // Recurses into nested layouts, so the text views may sit at any depth in the page.
        int count = v.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = v.getChildAt(i);
            if (child instanceof TextView) {
                // Text views with other ids are left as the layout made them.
                switch (child.getId()) {
                    case R.id.nameTxt:
                        ((TextView) child).setText(assignee.getName());
                        break;
                    case R.id.relationshipTxt:
                        ((TextView) child).setText(assignee.getRelationshipDesc());
                        break;
                    case R.id.assignTypeTxt:
                        ((TextView) child).setText(assignee.getAssignType());
                        break;
                    case R.id.assignDegreeTxt:
                        ((TextView) child).setText(assignee.getAssignDegree());
                        break;
                    case R.id.conditionalAbsoluteTxt:
                        ((TextView) child).setText(assignee.getCondAbs());
                        break;
                    case R.id.statusTxt:
                        ((TextView) child).setText(assignee.getStatus());
                        break;
                    case R.id.assignDateTxt:
                        // The date text is set through AppUtils.setFormattedDate rather than
                        // straight from the model.
                        AppUtils.setFormattedDate(assignee.getTrans(), (TextView) child);
                        break;
                }
            } else if (child instanceof ViewGroup) {
                // Only non-text views that are ViewGroups are entered; other views are skipped.
                fillAssignee((ViewGroup) child, assignee);
            }
        }
    }
}
