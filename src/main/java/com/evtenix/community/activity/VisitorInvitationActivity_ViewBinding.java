/*
 * Looks up VisitorInvitationActivity's pager and tab bar by id in source and stores them in the
 * activity's fields. Both lookups are required, so a layout missing either view fails when
 * binding. unbind releases the views and can run only once: it drops its target reference first,
 * so a repeat call throws instead of clearing twice.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;
import com.evtenix.community.widget.slidingtablayout.SlidingTabLayout;

public class VisitorInvitationActivity_ViewBinding implements Unbinder {
  private VisitorInvitationActivity target;

  @UiThread
  public VisitorInvitationActivity_ViewBinding(VisitorInvitationActivity target, View source) {
    this.target = target;

    target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'fragmentPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorInvitationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentPager = null;
    target.tabLayout = null;
  }
}
