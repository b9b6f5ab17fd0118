/*
 * Connects SetNewPasswordActivity's two input fields and its done button to their views inside a
 * given root view, and routes taps on the button to onViewClicked. unbind undoes this once: it
 * detaches the click listener and nulls the activity's view fields, and a second call throws.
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

public class SetNewPasswordActivity_ViewBinding implements Unbinder {
  private SetNewPasswordActivity target;

  private View doneStepView;

  @UiThread
  public SetNewPasswordActivity_ViewBinding(final SetNewPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mInputNewEt = Utils.findRequiredViewAsType(source, R.id.input_new_et, "field 'mInputNewEt'", EditText.class);
    target.mInputAgainEt = Utils.findRequiredViewAsType(source, R.id.input_again_et, "field 'mInputAgainEt'", EditText.class);
    // The button view is looked up once and then used for both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.done_step_btn, "field 'mDoneStepBtn' and method 'onViewClicked'");
    target.mDoneStepBtn = Utils.castView(view, R.id.done_step_btn, "field 'mDoneStepBtn'", TextView.class);
    doneStepView = view;
    // The debouncing listener ignores further taps until the main thread has moved past the
    // current one, so a fast double tap reaches onViewClicked only once.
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
    SetNewPasswordActivity target = this.target;
    // target is cleared before anything else, which makes unbind usable only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputNewEt = null;
    target.mInputAgainEt = null;
    target.mDoneStepBtn = null;

    // Removing the listener means the view no longer references the activity.
    doneStepView.setOnClickListener(null);
    doneStepView = null;
  }
}
