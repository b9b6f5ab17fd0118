/*
 * Binds ResetPasswordActivity's three password fields and its reset button from source. The button
 * forwards clicks to onViewClicked, which takes no view argument, through a debouncing listener.
 * unbind nulls the four fields and removes the listener, throwing if the binding was already
 * cleared.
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

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  private View viewReset;

  @UiThread
  public ResetPasswordActivity_ViewBinding(final ResetPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mInputOldEt = Utils.findRequiredViewAsType(source, R.id.input_old_et, "field 'mInputOldEt'", EditText.class);
    target.mInputNewEt = Utils.findRequiredViewAsType(source, R.id.input_new_et, "field 'mInputNewEt'", EditText.class);
    target.mInputAgainEt = Utils.findRequiredViewAsType(source, R.id.input_again_et, "field 'mInputAgainEt'", EditText.class);
    // Throws if the layout lacks the id; the message names the field and the onViewClicked method.
    view = Utils.findRequiredView(source, R.id.reset_btn, "field 'mResetBtn' and method 'onViewClicked'");
    target.mResetBtn = Utils.castView(view, R.id.reset_btn, "field 'mResetBtn'", TextView.class);
    viewReset = view;
    // Rapid repeat taps collapse to one call, so one tap starts at most one password request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // A null target marks a binding that was already undone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputOldEt = null;
    target.mInputNewEt = null;
    target.mInputAgainEt = null;
    target.mResetBtn = null;

    // Removing the listener releases the captured activity reference held by the button.
    viewReset.setOnClickListener(null);
    viewReset = null;
  }
}
