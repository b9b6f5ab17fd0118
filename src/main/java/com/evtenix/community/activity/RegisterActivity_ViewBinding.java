/*
 * Binds RegisterActivity's annotated view fields and its click handler to the views found in
 * source. Each view is looked up by id and cast to the field's type. The back, code, eye and
 * register views forward clicks to target.onClick through a debouncing listener. unbind reverses
 * this by nulling the activity's fields and removing the four listeners, and it can run only once.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * The four clickable views are kept so that unbind can remove their listeners.
   */
  private View viewBackIcon;

  private View viewGetCode;

  private View viewPasswordChange;

  private View viewRegister;

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.back_icon_iv, "field 'mBackbtn' and method 'onClick'");
    target.mBackbtn = Utils.castView(view, R.id.back_icon_iv, "field 'mBackbtn'", ImageView.class);
    viewBackIcon = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // current one, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Fields without a click handler need only a lookup and a cast, which findRequiredViewAsType
    // does in one call.
    target.mInputPhoneEt = Utils.findRequiredViewAsType(source, R.id.singup_input_phone_et, "field 'mInputPhoneEt'", EditText.class);
    target.mInputCodeEt = Utils.findRequiredViewAsType(source, R.id.singup_input_code_et, "field 'mInputCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.singup_getCode_tv_btn, "field 'mGetCodeTvBtn' and method 'onClick'");
    target.mGetCodeTvBtn = Utils.castView(view, R.id.singup_getCode_tv_btn, "field 'mGetCodeTvBtn'", TextView.class);
    viewGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.password_change_iv, "field 'mChangeIv' and method 'onClick'");
    target.mChangeIv = Utils.castView(view, R.id.password_change_iv, "field 'mChangeIv'", ImageView.class);
    viewPasswordChange = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mInputPwdEt = Utils.findRequiredViewAsType(source, R.id.singup_input_pwd_et, "field 'mInputPwdEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.register_tv_btn, "field 'registerTvBtn' and method 'onClick'");
    target.registerTvBtn = Utils.castView(view, R.id.register_tv_btn, "field 'registerTvBtn'", TextView.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // target is the marker of a live binding, so a second unbind throws instead of dereferencing
    // null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call hits the check above.
    this.target = null;

    target.mBackbtn = null;
    target.mInputPhoneEt = null;
    target.mInputCodeEt = null;
    target.mGetCodeTvBtn = null;
    target.mChangeIv = null;
    target.mInputPwdEt = null;
    target.registerTvBtn = null;

    // Removing each listener drops the anonymous classes that capture target, so the views no
    // longer reference the activity.
    viewBackIcon.setOnClickListener(null);
    viewBackIcon = null;
    viewGetCode.setOnClickListener(null);
    viewGetCode = null;
    viewPasswordChange.setOnClickListener(null);
    viewPasswordChange = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
  }
}
