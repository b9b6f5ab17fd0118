/*
 * Butter Knife binding for BindPasswordActivity. The constructor assigns the two EditTexts, the
 * eye ImageView and the done TextView. It gives the eye and done views debouncing click listeners
 * that both call onViewClicked with the clicked view, which the activity tells apart by id. unbind
 * clears the fields and listeners and may run only once.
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

public class BindPasswordActivity_ViewBinding implements Unbinder {
  private BindPasswordActivity target;

  /**
   * Held, like doneView, only so that unbind can remove the listeners.
   */
  private View passwordChangeView;

  private View doneView;

  @UiThread
  public BindPasswordActivity_ViewBinding(BindPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mInputPwdEt = Utils.findRequiredViewAsType(source, R.id.input_pwd_et, "field 'mInputPwdEt'", EditText.class);
    // One lookup serves both the field and the click handler. The view is fetched once and then
    // cast to its field type, and the description names both uses in any missing-view error.
    view = Utils.findRequiredView(source, R.id.password_change_iv, "field 'passwordChangeIv' and method 'onViewClicked'");
    target.passwordChangeIv = Utils.castView(view, R.id.password_change_iv, "field 'passwordChangeIv'", ImageView.class);
    passwordChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mInputAgainEt = Utils.findRequiredViewAsType(source, R.id.input_again_et, "field 'mInputAgainEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.done_btn, "field 'mDoneBtn' and method 'onViewClicked'");
    target.mDoneBtn = Utils.castView(view, R.id.done_btn, "field 'mDoneBtn'", TextView.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPasswordActivity target = this.target;
    // target is nulled on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputPwdEt = null;
    target.passwordChangeIv = null;
    target.mInputAgainEt = null;
    target.mDoneBtn = null;

    passwordChangeView.setOnClickListener(null);
    passwordChangeView = null;
    doneView.setOnClickListener(null);
    doneView = null;
  }
}
