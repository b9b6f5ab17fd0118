/*
 * Looks up HouseMembersActivity's container layout and member list in the inflated view and
 * assigns them to the activity's fields, then nulls those fields on unbind.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class HouseMembersActivity_ViewBinding implements Unbinder {
  private HouseMembersActivity target;

  @UiThread
  public HouseMembersActivity_ViewBinding(HouseMembersActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_ll, "field 'mContainerLayout'", LinearLayout.class);
    target.mHouseMemberList = Utils.findRequiredViewAsType(source, R.id.house_member_list, "field 'mHouseMemberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local first, so this.target can be cleared, which blocks repeat calls,
    // while the fields are still reset.
    HouseMembersActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainerLayout = null;
    target.mHouseMemberList = null;
  }
}
