/*
 * Wires VisitorAccessActivity's annotated view fields and click handler to views found under a
 * source view, and undoes that wiring on unbind. The constructor looks up each view by id, assigns
 * it to the activity's field, then attaches a debouncing listener on the share icon that forwards
 * to onViewClicked. unbind may run only once: it clears the stored target, nulls each bound field
 * and detaches the listener.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class VisitorAccessActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the bindings as released.
   */
  private VisitorAccessActivity target;

  /**
   * Kept so unbind can remove the listener from the same view.
   */
  private View shareView;

  @UiThread
  public VisitorAccessActivity_ViewBinding(final VisitorAccessActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, naming the
    // quoted field in the message.
    target.mAccessAddressTv = Utils.findRequiredViewAsType(source, R.id.access_address_tv, "field 'mAccessAddressTv'", TextView.class);
    target.mTipsTagTv = Utils.findRequiredViewAsType(source, R.id.tips_tag_tv, "field 'mTipsTagTv'", TextView.class);
    target.mPasswordTv = Utils.findRequiredViewAsType(source, R.id.password_tv, "field 'mPasswordTv'", TextView.class);
    target.mQrcodeImgIv = Utils.findRequiredViewAsType(source, R.id.qrcode_img_iv, "field 'mQrcodeImgIv'", ImageView.class);
    target.mValidityTimeTv = Utils.findRequiredViewAsType(source, R.id.validity_time_tv, "field 'mValidityTimeTv'", TextView.class);
    target.mCountTv = Utils.findRequiredViewAsType(source, R.id.count_tv, "field 'mCountTv'", TextView.class);
    target.mVisitorContainer = Utils.findRequiredViewAsType(source, R.id.visitor_container, "field 'mVisitorContainer'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.share_iv, "method 'onViewClicked'");
    shareView = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one, so a
    // rapid double tap triggers one share.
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
    VisitorAccessActivity target = this.target;
    // A second call fails here, because the first already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccessAddressTv = null;
    target.mTipsTagTv = null;
    target.mPasswordTv = null;
    target.mQrcodeImgIv = null;
    target.mValidityTimeTv = null;
    target.mCountTv = null;
    target.mVisitorContainer = null;

    // The listener is removed before the reference is dropped, so the view no longer calls into
    // the activity.
    shareView.setOnClickListener(null);
    shareView = null;
  }
}
