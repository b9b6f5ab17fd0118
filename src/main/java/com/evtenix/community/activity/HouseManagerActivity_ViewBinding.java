/*
 * Looks up HouseManagerActivity's recycler and empty-state TextView in the inflated layout and
 * writes them into the activity's fields, then nulls them on unbind.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class HouseManagerActivity_ViewBinding implements Unbinder {
  private HouseManagerActivity target;

  @UiThread
  public HouseManagerActivity_ViewBinding(HouseManagerActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    target.mHouseListRecycler = Utils.findRequiredViewAsType(source, R.id.house_list_recycler, "field 'mHouseListRecycler'", RecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the fields be cleared after this.target is nulled, which blocks a second
    // unbind.
    HouseManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHouseListRecycler = null;
    target.mEmptyView = null;
  }
}
