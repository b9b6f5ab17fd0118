/*
 * Binds the empty-view text and the fault list of a FaultApplyFragment layout into its fields, and
 * clears them again in unbind.
 */
package com.evtenix.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class FaultApplyFragment_ViewBinding implements Unbinder {
  private FaultApplyFragment target;

  @UiThread
  public FaultApplyFragment_ViewBinding(FaultApplyFragment target, View source) {
    this.target = target;

    // Both ids are required; a layout missing either one, or holding a view of another type there,
    // fails here.
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    target.mFaultRecycler = Utils.findRequiredViewAsType(source, R.id.fault_recycler, "field 'mFaultRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FaultApplyFragment target = this.target;
    // this.target doubles as the cleared flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mFaultRecycler = null;
  }
}
