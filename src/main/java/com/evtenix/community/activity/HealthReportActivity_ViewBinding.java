/*
 * Connects HealthReportActivity's upload button to its onViewClicked method and removes that
 * connection on unbind. The constructor needs the inflated root view, and unbind may run only
 * once.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class HealthReportActivity_ViewBinding implements Unbinder {
  private HealthReportActivity target;

  private View uploadReportBtn;

  @UiThread
  public HealthReportActivity_ViewBinding(final HealthReportActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // bound method in that error.
    view = Utils.findRequiredView(source, R.id.upload_report_btn, "method 'onViewClicked'");
    uploadReportBtn = view;
    // ButterKnife's debouncing listener drops further taps that arrive before it resets, so a
    // double tap starts one upload screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind is rejected because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener releases the anonymous class that captures target.
    uploadReportBtn.setOnClickListener(null);
    uploadReportBtn = null;
  }
}
