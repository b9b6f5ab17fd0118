/*
 * Connects PersonalInfoActivity's avatar, status and phone views to its fields, and sends clicks
 * on four views to its onViewClicked. The constructor resolves each view by id. Each clicked view
 * is kept in a field so that unbind can detach its listener, and unbind then nulls the activity
 * fields. A binding can be unbound once.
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
import com.evtenix.community.widget.CircleImageView;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  private View userInfoView;
  private View authorStateView;
  private View userPhoneView;
  private View resetPwdView;

  @UiThread
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source) {
    this.target = target;

    // One local is reused for each clicked view before that view is stored in its own field.
    View view;
    target.userHeadCircleIv = Utils.findRequiredViewAsType(source, R.id.user_head_circleIv, "field 'userHeadCircleIv'", CircleImageView.class);
    target.mAuthorStatusTv = Utils.findRequiredViewAsType(source, R.id.author_status_tv, "field 'mAuthorStatusTv'", TextView.class);
    target.mUserPhoneTv = Utils.findRequiredViewAsType(source, R.id.user_phone_tv, "field 'mUserPhoneTv'", TextView.class);
    // The quoted method name is what the lookup reports if this view is missing from the layout.
    view = Utils.findRequiredView(source, R.id.user_info_rl, "method 'onViewClicked'");
    userInfoView = view;
    // Butter Knife's debouncing listener drops a click that comes right after another, so a double
    // tap doesn't open two screens or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.author_state_ll, "method 'onViewClicked'");
    authorStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // user_phone gets a listener too, but onViewClicked has no case for it, so its clicks do
    // nothing.
    view = Utils.findRequiredView(source, R.id.user_phone, "method 'onViewClicked'");
    userPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_pwd_ll, "method 'onViewClicked'");
    resetPwdView = view;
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
    PersonalInfoActivity target = this.target;
    // target is nulled on the next line, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeadCircleIv = null;
    target.mAuthorStatusTv = null;
    target.mUserPhoneTv = null;

    // Removing each listener stops the views from keeping a reference to the activity through the
    // anonymous listeners.
    userInfoView.setOnClickListener(null);
    userInfoView = null;
    authorStateView.setOnClickListener(null);
    authorStateView = null;
    userPhoneView.setOnClickListener(null);
    userPhoneView = null;
    resetPwdView.setOnClickListener(null);
    resetPwdView = null;
  }
}
