/*
 * Builds the fragment's view binding once its layout exists. The constructor finds each view under
 * source by id, checks its type, stores it in the matching field of target, and gives the
 * clickable ones a listener that forwards the tap to a target method. For this to work, target
 * must expose all these fields and the three handler methods, each taking a View. The binding
 * object holds no state of its own; everything lands in target's fields. Handlers can fire only
 * after construction finishes, since the listeners are set there.
 */
package com.norvefen.app.hlmt360.Fragment.Phase2.ChangePaymentMode;

import android.view.View;
import androidx.appcompat.widget.AppCompatEditText;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvefen.app.hlmt360.R;

/**
 * Connects ChangePaymentModeFragment's fields to the views in source and routes the policy field, the four mode
 * buttons and their checker icons to showPolicy, paymentMode and paymentModeChecker.
 */
public class ChangePaymentModeFragment_ViewBinding implements Unbinder {
  /**
   * Lookups run in order, and the first view that is missing from source or has the wrong type
   * throws from here. Fields assigned before that point stay set and their listeners stay
   * attached. A layout change that drops any of these ids therefore fails at bind time rather than
   * on first use.
   */
  public ChangePaymentModeFragment_ViewBinding(final ChangePaymentModeFragment target, View source) {
    // This variable is reused for every view that needs both a field and a listener, because the
    // listener must go on the raw view returned by the lookup.
    View view;
    // Lookup and cast happen in one call. The quoted text only names the field in the exception
    // thrown when the id is absent or the view is not a TextView.
    target.noLbl = Utils.findRequiredViewAsType(source, R.id.noLbl, "field 'noLbl'", TextView.class);
    target.planInfoPlaceholder = Utils.findRequiredViewAsType(source, R.id.planInfoPlaceholder, "field 'planInfoPlaceholder'", LinearLayout.class);
    target.planPlaceholder = Utils.findRequiredViewAsType(source, R.id.planPlaceholder, "field 'planPlaceholder'", LinearLayout.class);
    target.contentPlaceholder = Utils.findRequiredViewAsType(source, R.id.contentPlaceholder, "field 'contentPlaceholder'", LinearLayout.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circleProgress, "field 'circleProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.checkerBtn, "field 'checkerBtn' and method 'paymentModeChecker'");
    // castView checks the found view against ImageButton before the field takes it. The listener
    // below is set on the same view.
    target.checkerBtn = Utils.castView(view, R.id.checkerBtn, "field 'checkerBtn'", ImageButton.class);
    // The debouncing listener ignores clicks on any debounced view until the main thread has run
    // its re-enable step after this one. A quick double tap therefore reaches paymentModeChecker
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // v is the tapped button. The four checker buttons share this handler, so the passed view
        // is the only thing that tells them apart.
        target.paymentModeChecker(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checker2Btn, "field 'checker2Btn' and method 'paymentModeChecker'");
    target.checker2Btn = Utils.castView(view, R.id.checker2Btn, "field 'checker2Btn'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paymentModeChecker(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checker3Btn, "field 'checker3Btn' and method 'paymentModeChecker'");
    target.checker3Btn = Utils.castView(view, R.id.checker3Btn, "field 'checker3Btn'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paymentModeChecker(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.checker4Btn, "field 'checker4Btn' and method 'paymentModeChecker'");
    target.checker4Btn = Utils.castView(view, R.id.checker4Btn, "field 'checker4Btn'", ImageButton.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paymentModeChecker(v);
      }
    });
    target.checkerPlaceholder = Utils.findRequiredViewAsType(source, R.id.checkerPlaceholder, "field 'checkerPlaceholder'", RelativeLayout.class);
    target.checkerPlaceholder2 = Utils.findRequiredViewAsType(source, R.id.checkerPlaceholder2, "field 'checkerPlaceholder2'", RelativeLayout.class);
    target.checkerPlaceholder3 = Utils.findRequiredViewAsType(source, R.id.checkerPlaceholder3, "field 'checkerPlaceholder3'", RelativeLayout.class);
    target.checkerPlaceholder4 = Utils.findRequiredViewAsType(source, R.id.checkerPlaceholder4, "field 'checkerPlaceholder4'", RelativeLayout.class);
    target.planIcon = Utils.findRequiredViewAsType(source, R.id.planIcon, "field 'planIcon'", ImageView.class);
    target.policyForm = Utils.findRequiredViewAsType(source, R.id.policyForm, "field 'policyForm'", AppCompatEditText.class);
    target.effectiveDateForm = Utils.findRequiredViewAsType(source, R.id.effectiveDateForm, "field 'effectiveDateForm'", AppCompatEditText.class);
    target.policyNoTxt = Utils.findRequiredViewAsType(source, R.id.policyNoTxt, "field 'policyNoTxt'", TextView.class);
    target.policyNameTxt = Utils.findRequiredViewAsType(source, R.id.policyNameTxt, "field 'policyNameTxt'", TextView.class);
    target.insuredNameTxt = Utils.findRequiredViewAsType(source, R.id.insuredNameTxt, "field 'insuredNameTxt'", TextView.class);
    target.currentPaymentmodeForm = Utils.findRequiredViewAsType(source, R.id.currentPaymentmodeForm, "field 'currentPaymentmodeForm'", AppCompatEditText.class);
    target.endorseTxt = Utils.findRequiredViewAsType(source, R.id.endorseTxt, "field 'endorseTxt'", TextView.class);
    target.monthlyDisableTxt = Utils.findRequiredViewAsType(source, R.id.monthlyDisableTxt, "field 'monthlyDisableTxt'", TextView.class);
    target.quarterlyDisableTxt = Utils.findRequiredViewAsType(source, R.id.quarterlyDisableTxt, "field 'quarterlyDisableTxt'", TextView.class);
    target.halfYearlyDisableTxt = Utils.findRequiredViewAsType(source, R.id.halfYearlyDisableTxt, "field 'halfYearlyDisableTxt'", TextView.class);
    target.yearlyDisableTxt = Utils.findRequiredViewAsType(source, R.id.yearlyDisableTxt, "field 'yearlyDisableTxt'", TextView.class);
    // The four mode buttons repeat the checker pattern, with paymentMode as their shared handler.
    // Here too, v identifies which button was tapped.
    view = Utils.findRequiredView(source, R.id.monthlyBtn, "field 'monthlyBtn' and method 'paymentMode'");
    target.monthlyBtn = Utils.castView(view, R.id.monthlyBtn, "field 'monthlyBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paymentMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.quaterlyBtn, "field 'quaterlyBtn' and method 'paymentMode'");
    target.quaterlyBtn = Utils.castView(view, R.id.quaterlyBtn, "field 'quaterlyBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paymentMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.halfYearlyBtn, "field 'halfYearlyBtn' and method 'paymentMode'");
    target.halfYearlyBtn = Utils.castView(view, R.id.halfYearlyBtn, "field 'halfYearlyBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paymentMode(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yearlyBtn, "field 'yearlyBtn' and method 'paymentMode'");
    target.yearlyBtn = Utils.castView(view, R.id.yearlyBtn, "field 'yearlyBtn'", Button.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.paymentMode(v);
      }
    });
    target.importantNote1Txt = Utils.findRequiredViewAsType(source, R.id.importantNote1Txt, "field 'importantNote1Txt'", TextView.class);
    // Only the listener is kept for showPolicy. The view must exist, but it is not stored in any
    // field of target.
    view = Utils.findRequiredView(source, R.id.showPolicy, "method 'showPolicy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showPolicy(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
