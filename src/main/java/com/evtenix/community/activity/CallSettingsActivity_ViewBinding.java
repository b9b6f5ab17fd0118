/*
 * Assigns CallSettingsActivity's switch, house list and house layout from required views inside
 * the given source view, and unbind clears them again.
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
import com.evtenix.community.widget.SwitchView;

public class CallSettingsActivity_ViewBinding implements Unbinder {
  private CallSettingsActivity target;

  @UiThread
  public CallSettingsActivity_ViewBinding(CallSettingsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view has a different type.
    target.mCallSwitch = Utils.findRequiredViewAsType(source, R.id.call_switch, "field 'mCallSwitch'", SwitchView.class);
    target.mSettingHouseList = Utils.findRequiredViewAsType(source, R.id.setting_house_list, "field 'mSettingHouseList'", RecyclerView.class);
    target.mHouseLayout = Utils.findRequiredViewAsType(source, R.id.house_layout, "field 'mHouseLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CallSettingsActivity target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallSwitch = null;
    target.mSettingHouseList = null;
    target.mHouseLayout = null;
  }
}
