/*
 * Binds RegisterResultActivity's confirm button and tips text view from source. The confirm view
 * forwards clicks to target.onClick through a debouncing listener. unbind nulls both fields and
 * removes that listener, and a second call throws.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class RegisterResultActivity_ViewBinding implements Unbinder {
  private RegisterResultActivity target;

  private View viewConfirm;

  @UiThread
  public RegisterResultActivity_ViewBinding(final RegisterResultActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the layout lacks the id, naming the field and method.
    view = Utils.findRequiredView(source, R.id.confirm_tv_btn, "field 'confirmTvBtn' and method 'onClick'");
    target.confirmTvBtn = Utils.castView(view, R.id.confirm_tv_btn, "field 'confirmTvBtn'", TextView.class);
    viewConfirm = view;
    // Repeated taps before the main thread handles the first reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tips_text_tv, "field 'mTipsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterResultActivity target = this.target;
    // A cleared target means this binding was already undone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.confirmTvBtn = null;
    target.mTipsTv = null;

    // Dropping the listener releases its captured reference to the activity.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
