/*
 * Holds a plan card whose top and bottom halves carry gradient backgrounds. The constructor caches
 * the square icon, name, description, oval layout and payment mode, contribution, date and year
 * texts. It then assigns a new GradientBackgroundDrawable to each half-layout once, so a recycled
 * holder keeps those backgrounds without rebuilding them on every bind.
 */
package com.norvefen.app.hlmt360.adapter.holder;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.GradientBackgroundDrawable;
import com.norvefen.app.hlmt360.Utils.SquareImageView;

public class PlanGradientViewHolder extends RecyclerView.ViewHolder {
    public SquareImageView planIcon;
    public TextView planName;
    public TextView planDesc;
    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    public LinearLayout ovalLayout;
    public TextView paymentModeText;
    public TextView netContributionText;
    public TextView dateText;
    public TextView yearText;

    /**
     * View.setBackground(Drawable) exists only from API 16 (JELLY_BEAN); the annotation tells lint
     * that this constructor targets that level.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public PlanGradientViewHolder(View itemView) {
        super(itemView);

        planIcon = itemView.findViewById(R.id.planIcon);
        planName = itemView.findViewById(R.id.planName);
        planDesc = itemView.findViewById(R.id.planDesc);
        topLayout = itemView.findViewById(R.id.semiTop);
        bottomLayout = itemView.findViewById(R.id.semiBtm);
        ovalLayout = itemView.findViewById(R.id.ovalBg);

        paymentModeText = itemView.findViewById(R.id.paymentModeTxt);
        netContributionText = itemView.findViewById(R.id.netContributionTxt);
        dateText = itemView.findViewById(R.id.date);
        yearText = itemView.findViewById(R.id.year);

        // Top half: a gradient built from white with position TOP; semiTop must exist in the
        // layout, or this call throws on a null view.
        topLayout.setBackground(new GradientBackgroundDrawable(Color.WHITE, GradientBackgroundDrawable.GradientPosition.TOP));
        // Bottom half: a gradient from the color parsed out of a hex string, with position BOTTOM;
        // parseColor throws IllegalArgumentException on a malformed string, so this literal must
        // stay a valid color.
        bottomLayout.setBackground(new GradientBackgroundDrawable(Color.parseColor("#FF0000"), GradientBackgroundDrawable.GradientPosition.BOTTOM));
    }
}
