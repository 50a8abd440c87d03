/*
 * Wires MyTransactionFragmentActivity's payNowBtn from the given root view: the view is looked up
 * as a required Button and stored in the target's field, and its clicks go to target.payNow
 * through ButterKnife's debouncing listener. unbind releases nothing, so the field and the
 * listener stay set.
 */
package com.norvefen.app.hlmt360.Activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvefen.app.hlmt360.R;

public class MyTransactionFragmentActivity_ViewBinding implements Unbinder {
  public MyTransactionFragmentActivity_ViewBinding(final MyTransactionFragmentActivity target,
      View source) {
    View view;
    view = Utils.findRequiredView(source, R.id.payNowBtn, "field 'payNowBtn' and method 'payNow'");
    target.payNowBtn = Utils.findRequiredViewAsType(view, R.id.payNowBtn, "field 'payNowBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.payNow(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
