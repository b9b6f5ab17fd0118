/*
 * Connects CommunityListActivity's two view fields to views found in the source view when
 * constructed, and sets them back to null in unbind. unbind can succeed only once per binding.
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

public class CommunityListActivity_ViewBinding implements Unbinder {
  private CommunityListActivity target;

  @UiThread
  public CommunityListActivity_ViewBinding(CommunityListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.community_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.list_layout, "field 'mListLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityListActivity target = this.target;
    // A second unbind call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mListLayout = null;
  }
}
