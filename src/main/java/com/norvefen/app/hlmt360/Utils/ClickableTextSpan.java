package com.norvefen.app.hlmt360.Utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link span over part of a TextView's text that hands the tap to a Callbacks.ClickAction.
 */
public class ClickableTextSpan extends ClickableSpan {

    private final Callbacks.ClickAction action;

    public ClickableTextSpan(Callbacks.ClickAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View widget) {
        if (action != null) {
            action.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
