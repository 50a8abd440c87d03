/*
 * Wires QuickLinksActivity's views: the RecyclerView is assigned to quickLinkListing, and taps on
 * backBtn call target.back.
 */
package com.norvefen.app.hlmt360.Activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvefen.app.hlmt360.R;

public class QuickLinksActivity_ViewBinding implements Unbinder {

    public QuickLinksActivity_ViewBinding(final QuickLinksActivity target, View source) {
        target.quickLinkListing = Utils.findRequiredViewAsType(source,R.id.quickLinkListing,"field 'quickLinkListing'", RecyclerView.class);
        // Both lookups are required and fail if the view is missing from source; the debouncing
        // listener ignores repeat taps in quick succession.
        Utils.findRequiredView(source, R.id.backBtn, "method 'back'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.back(view);
            }
        });
    }

    // Nothing is released here
    @Override
    public void unbind() {
    }

}
