/*
 * Binds ReceiversSettingActivity's receiver_list_recycler field to the inflated layout; the lookup
 * fails if that id is missing or is not a RecyclerView. unbind clears the field and nulls target,
 * so a second unbind throws IllegalStateException.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class ReceiversSettingActivity_ViewBinding implements Unbinder {
    private ReceiversSettingActivity target;

    @UiThread
    public ReceiversSettingActivity_ViewBinding(ReceiversSettingActivity target, View source) {
        this.target = target;

        target.mReceiverRecyclerView = Utils.findRequiredViewAsType(source, R.id.receiver_list_recycler, "field 'mReceiverRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReceiversSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mReceiverRecyclerView = null;
    }
}
