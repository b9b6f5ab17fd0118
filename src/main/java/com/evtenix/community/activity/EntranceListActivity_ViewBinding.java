/*
 * Connects EntranceListActivity's three view fields and its save button to views found in the
 * source view, and undoes all of this in unbind. A click on the save button goes to the activity's
 * onViewClicked with that view. unbind can succeed only once per binding.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class EntranceListActivity_ViewBinding implements Unbinder {
  private EntranceListActivity target;

  /**
   * Kept so unbind can remove the click listener from the save button.
   */
  private View viewSaveChanges;

  @UiThread
  public EntranceListActivity_ViewBinding(final EntranceListActivity target, View source) {
    this.target = target;

    View view;
    target.mEntranceRecycler = Utils.findRequiredViewAsType(source, R.id.entrance_recycler, "field 'mEntranceRecycler'", RecyclerView.class);
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.entrance_list_layout, "field 'mListLayout'", RelativeLayout.class);
    target.mNoDataView = Utils.findRequiredViewAsType(source, R.id.noDataTv, "field 'mNoDataView'", TextView.class);
    // The description text names the target method in the error raised if the view is missing.
    view = Utils.findRequiredView(source, R.id.save_changes_tv, "method 'onViewClicked'");
    viewSaveChanges = view;
    // Butter Knife's debouncing listener drops extra clicks that arrive before the first one has
    // been handled.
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
    EntranceListActivity target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEntranceRecycler = null;
    target.mListLayout = null;
    target.mNoDataView = null;

    // Removing the listener drops the button's reference to the activity, and clearing the field
    // lets the view go.
    viewSaveChanges.setOnClickListener(null);
    viewSaveChanges = null;
  }
}
