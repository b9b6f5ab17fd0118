/*
 * Butter Knife binding for AuthenticationStateActivity. The constructor finds the container and
 * the two status labels in the source hierarchy and assigns them to the activity's fields. It then
 * gives the user-info row a debouncing click listener that calls onViewClicked. unbind reverses
 * this by nulling the fields and removing the listener.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class AuthenticationStateActivity_ViewBinding implements Unbinder {
  private AuthenticationStateActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the same row.
   */
  private View userInfoView;

  @UiThread
  public AuthenticationStateActivity_ViewBinding(AuthenticationStateActivity target, View source) {
    this.target = target;

    View view;
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mIdcardStateTv = Utils.findRequiredViewAsType(source, R.id.idcard_state_tv, "field 'mIdcardStateTv'", TextView.class);
    target.mPicStateTv = Utils.findRequiredViewAsType(source, R.id.pic_state_tv, "field 'mPicStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.user_info_ll, "method 'onViewClicked'");
    userInfoView = view;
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
    AuthenticationStateActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws here instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mIdcardStateTv = null;
    target.mPicStateTv = null;

    userInfoView.setOnClickListener(null);
    userInfoView = null;
  }
}
