/*
 * Connects CheckDeviceCodeActivity to its layout. The constructor finds the code field and the two
 * buttons in the given view, assigns them to the activity's fields and sends clicks on both
 * buttons to onViewClicked. unbind clears those fields and listeners and must be called only once.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class CheckDeviceCodeActivity_ViewBinding implements Unbinder {
  private CheckDeviceCodeActivity target;

  private View getCodeView;

  private View confirmView;

  @UiThread
  public CheckDeviceCodeActivity_ViewBinding(final CheckDeviceCodeActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if the layout lacks the id or the view has another type.
    target.mInputCodeEt = Utils.findRequiredViewAsType(source, R.id.input_code_et, "field 'mInputCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode_tv_btn, "field 'mGetCodeTvBtn' and method 'onViewClicked'");
    target.mGetCodeTvBtn = Utils.castView(view, R.id.getCode_tv_btn, "field 'mGetCodeTvBtn'", TextView.class);
    getCodeView = view;
    // The debouncing listener keeps rapid repeated taps from reaching onViewClicked one after
    // another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckDeviceCodeActivity target = this.target;
    // target is nulled on the first unbind, so a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputCodeEt = null;
    target.mGetCodeTvBtn = null;
    target.mConfirmBtn = null;

    // Detaching the listeners stops the views from calling into a released activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
