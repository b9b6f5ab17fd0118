/*
 * Fills the three MessageListFragment view fields from its layout by id and nulls them on unbind.
 * Each lookup is required and typed, so a missing id or a view of another class makes the
 * constructor throw.
 */
package com.evtenix.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class MessageListFragment_ViewBinding implements Unbinder {
  private MessageListFragment target;

  @UiThread
  public MessageListFragment_ViewBinding(MessageListFragment target, View source) {
    this.target = target;

    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    target.mMessageRecycler = Utils.findRequiredViewAsType(source, R.id.message_recycler, "field 'mMessageRecycler'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageListFragment target = this.target;
    // target is cleared by the first unbind, so a second call on the same binding throws.
    // MessageListFragment binds anew in each onCreateView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyView = null;
    target.mMessageRecycler = null;
    target.mRefreshLayout = null;
  }
}
