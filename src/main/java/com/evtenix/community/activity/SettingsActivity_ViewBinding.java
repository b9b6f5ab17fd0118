/*
 * Attaches SettingsActivity's four display fields to their views inside a root view. It also sets
 * debouncing click listeners on the six tappable rows, and each listener forwards the tapped view
 * to the one onViewClicked so its id can choose the action. Each tappable view is kept in its own
 * field only so that unbind can detach its listener. unbind works once: it nulls the activity's
 * fields and the stored views, and a second call throws IllegalStateException.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View clearCacheView;

  private View logoutView;

  private View feedbackView;

  private View callView;

  private View commonDoorView;

  private View appVersionView;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup raises an error naming the field from its description string when the id is
    // missing from the layout or the view has a different type.
    target.mCacheSizeTv = Utils.findRequiredViewAsType(source, R.id.cache_size_tv, "field 'mCacheSizeTv'", TextView.class);
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.app_version_tv, "field 'mVersionTv'", TextView.class);
    target.mPopView = Utils.findRequiredViewAsType(source, R.id.pop_dot_view, "field 'mPopView'", ImageView.class);
    target.mUserSettingLayout = Utils.findRequiredViewAsType(source, R.id.user_setting_ll, "field 'mUserSettingLayout'", LinearLayout.class);
    // These rows are clickable only and have no field in the activity, so the description names
    // only the method.
    view = Utils.findRequiredView(source, R.id.clear_cache_ll, "method 'onViewClicked'");
    clearCacheView = view;
    // The tapped view p0 is passed on because onViewClicked switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_tv_btn, "method 'onViewClicked'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback_tv, "method 'onViewClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.call_tv, "method 'onViewClicked'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_door_tv, "method 'onViewClicked'");
    commonDoorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.app_version_ll, "method 'onViewClicked'");
    appVersionView = view;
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
    // target is copied to a local and the field cleared first, so a repeat call hits the null
    // check and throws.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCacheSizeTv = null;
    target.mVersionTv = null;
    target.mPopView = null;
    target.mUserSettingLayout = null;

    // Each listener is detached before its reference is dropped, so none of the six views still
    // points at the activity.
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    callView.setOnClickListener(null);
    callView = null;
    commonDoorView.setOnClickListener(null);
    commonDoorView = null;
    appVersionView.setOnClickListener(null);
    appVersionView = null;
  }
}
