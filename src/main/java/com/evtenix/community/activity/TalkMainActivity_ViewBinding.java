/*
 * Connects the three call buttons in TalkMainActivity's layout to its onViewClicked and later
 * detaches them. The constructor needs the layout already inflated in source. It keeps each button
 * so that unbind can remove the listener it set. No activity fields are assigned here.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class TalkMainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; it also marks whether unbind has already run.
   */
  private TalkMainActivity target;

  private View openButton;

  private View onCallButton;

  private View refuseButton;

  @UiThread
  public TalkMainActivity_ViewBinding(final TalkMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.open_btn, "method 'onViewClicked'");
    openButton = view;
    // The debouncing listener ignores a repeat click that arrives before the first is handled, so
    // a double tap sends one CallStateEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three buttons call the same method, which picks the action from v's id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.on_call_btn, "method 'onViewClicked'");
    onCallButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.refuse_btn, "method 'onViewClicked'");
    refuseButton = view;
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
    // unbind may run only once. Target is cleared first, so a second call always throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing the listeners drops the anonymous classes' references to the activity.
    openButton.setOnClickListener(null);
    openButton = null;
    onCallButton.setOnClickListener(null);
    onCallButton = null;
    refuseButton.setOnClickListener(null);
    refuseButton = null;
  }
}
