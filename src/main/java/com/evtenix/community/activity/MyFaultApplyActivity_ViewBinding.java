/*
 * Connects MyFaultApplyActivity's two view fields to views found by id in a source view, and
 * clears them in unbind. The constructor fills the fields from the layout, and unbind nulls them
 * again; unbind can run once per binding.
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

public class MyFaultApplyActivity_ViewBinding implements Unbinder {
  private MyFaultApplyActivity target;

  @UiThread
  public MyFaultApplyActivity_ViewBinding(MyFaultApplyActivity target, View source) {
    this.target = target;

    // The quoted field name is what the lookup reports if the view is missing or of the wrong
    // type.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mFragmentPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager, "field 'mFragmentPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFaultApplyActivity target = this.target;
    // target is nulled just below, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mFragmentPager = null;
  }
}
