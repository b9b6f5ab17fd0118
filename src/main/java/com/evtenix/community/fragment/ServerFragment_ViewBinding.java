/*
 * Connects ServerFragment's mServerRecycler to the RecyclerView with id server_recycler found
 * under the given root view, using findRequiredViewAsType. unbind clears both that field and the
 * stored target, so calling it twice throws IllegalStateException.
 */
package com.evtenix.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class ServerFragment_ViewBinding implements Unbinder {
  private ServerFragment target;

  @UiThread
  public ServerFragment_ViewBinding(ServerFragment target, View source) {
    this.target = target;

    target.mServerRecycler = Utils.findRequiredViewAsType(source, R.id.server_recycler, "field 'mServerRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mServerRecycler = null;
  }
}
