/*
 * Connects MedicalCardActivity's annotated fields and click handlers to views found under a given
 * root view. Each required lookup throws with the quoted description when the id is missing or the
 * view has the wrong type. downloadBtn is looked up once and serves as both the field and the
 * click source, while backBtn gets only a listener. unbind does nothing, so the references stay
 * set.
 */
package com.norvefen.app.hlmt360.Activity;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvefen.app.hlmt360.R;

public class MedicalCardActivity_ViewBinding implements Unbinder {
  public MedicalCardActivity_ViewBinding(MedicalCardActivity target, View source) {
    target.medicalCardListing = Utils.findRequiredViewAsType(source, R.id.medicalCardListing, "field 'medicalCardListing'", RecyclerView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.labelTxt = Utils.findRequiredViewAsType(source, R.id.labelTxt, "field 'labelTxt'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both.
    view = Utils.findRequiredView(source, R.id.downloadBtn, "field 'downloadBtn' and method 'download'");
    target.downloadBtn = Utils.castView(view, R.id.downloadBtn, "field 'downloadBtn'", Button.class);
    // Clicks are forwarded to the activity's annotated handler; the debouncing base class is
    // ButterKnife's guard against repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.download(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.backBtn, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
