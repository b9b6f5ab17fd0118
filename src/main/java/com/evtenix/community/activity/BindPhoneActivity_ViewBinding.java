/*
 * Connects BindPhoneActivity to its layout. The constructor looks up four required views by id,
 * casts them and stores them in the activity's fields, then sends clicks on the get-code and
 * confirm buttons to onViewClicked. unbind reverses this: it clears the fields and listeners and
 * forgets the target.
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

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  private View getCodeTvBtnView;

  private View confirmBtnView;

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mInputPhoneEt = Utils.findRequiredViewAsType(source, R.id.input_phone_et, "field 'mInputPhoneEt'", EditText.class);
    target.mInputCodeEt = Utils.findRequiredViewAsType(source, R.id.input_code_et, "field 'mInputCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode_tv_btn, "field 'mGetCodeTvBtn' and method 'onViewClicked'");
    target.mGetCodeTvBtn = Utils.castView(view, R.id.getCode_tv_btn, "field 'mGetCodeTvBtn'", TextView.class);
    getCodeTvBtnView = view;
    // Both buttons use DebouncingOnClickListener, which drops a rapid repeat click, and pass the
    // clicked view along so onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'mConfirmBtn' and method 'onViewClicked'");
    target.mConfirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'mConfirmBtn'", TextView.class);
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputPhoneEt = null;
    target.mInputCodeEt = null;
    target.mGetCodeTvBtn = null;
    target.mConfirmBtn = null;

    // The two button views are kept only so their listeners can be removed here.
    getCodeTvBtnView.setOnClickListener(null);
    getCodeTvBtnView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
  }
}
