/*
 * Connects LoginFragment's fields to views found by id in the inflated layout, and sends clicks on
 * the code button and the eye icon to onViewClicked; unbind undoes both steps. Every lookup is
 * required, so a layout missing any of the nine ids fails during binding with an error that names
 * the field.
 */
package com.evtenix.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View getCodeView;

  private View passwordChangeView;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    target.inputPhoneEt = Utils.findRequiredViewAsType(source, R.id.input_phone_et, "field 'inputPhoneEt'", EditText.class);
    target.inputCodeEt = Utils.findRequiredViewAsType(source, R.id.input_code_et, "field 'inputCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode_tv_btn, "field 'getCodeTvBtn' and method 'onViewClicked'");
    target.getCodeTvBtn = Utils.castView(view, R.id.getCode_tv_btn, "field 'getCodeTvBtn'", TextView.class);
    getCodeView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick burst of taps reaches
    // onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.verifyCodeRl = Utils.findRequiredViewAsType(source, R.id.verify_code_rl, "field 'verifyCodeRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.password_change_iv, "field 'passwordChangeIv' and method 'onViewClicked'");
    target.passwordChangeIv = Utils.castView(view, R.id.password_change_iv, "field 'passwordChangeIv'", ImageView.class);
    passwordChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.inputPwdEt = Utils.findRequiredViewAsType(source, R.id.input_pwd_et, "field 'inputPwdEt'", EditText.class);
    target.passwordRl = Utils.findRequiredViewAsType(source, R.id.password_rl, "field 'passwordRl'", RelativeLayout.class);
    target.mCodeLine = Utils.findRequiredView(source, R.id.code_line, "field 'mCodeLine'");
    target.mPasswordLine = Utils.findRequiredView(source, R.id.password_line, "field 'mPasswordLine'");
  }

  /**
   * A second call throws because target is cleared on the first. The fields are nulled and the
   * listeners removed so the views no longer reference the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginFragment target = this.target;
    // A cleared target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhoneEt = null;
    target.inputCodeEt = null;
    target.getCodeTvBtn = null;
    target.verifyCodeRl = null;
    target.passwordChangeIv = null;
    target.inputPwdEt = null;
    target.passwordRl = null;
    target.mCodeLine = null;
    target.mPasswordLine = null;

    getCodeView.setOnClickListener(null);
    getCodeView = null;
    passwordChangeView.setOnClickListener(null);
    passwordChangeView = null;
  }
}
