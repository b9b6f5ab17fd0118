/*
 * Binds views in FaultApplyActivity's layout to the activity's fields and routes clicks on four
 * views to its onViewClicked, then undoes both in unbind. The constructor looks up each id in the
 * source view and fails at once if one is missing or has the wrong type. It keeps the clickable
 * views in its own fields because unbind needs them to remove the listeners after the activity's
 * fields are cleared. unbind may run only once per binding.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class FaultApplyActivity_ViewBinding implements Unbinder {
  private FaultApplyActivity target;

  private View houseInfoLlView;
  private View faultTypeLlView;
  private View faultTimeLlView;
  private View submitBtnView;

  @UiThread
  public FaultApplyActivity_ViewBinding(final FaultApplyActivity target, View source) {
    this.target = target;

    View view;
    target.radioNoBtn = Utils.findRequiredViewAsType(source, R.id.radio_no_btn, "field 'radioNoBtn'", RadioButton.class);
    target.mPicRecycler = Utils.findRequiredViewAsType(source, R.id.pic_Recycler, "field 'mPicRecycler'", RecyclerView.class);
    target.mFaultTypeTv = Utils.findRequiredViewAsType(source, R.id.fault_type_tv, "field 'mFaultTypeTv'", TextView.class);
    target.mFaultTimeTv = Utils.findRequiredViewAsType(source, R.id.fault_time_tv, "field 'mFaultTimeTv'", TextView.class);
    target.mHouseAddressTv = Utils.findRequiredViewAsType(source, R.id.house_address_tv, "field 'mHouseAddressTv'", TextView.class);
    target.mContentTextTv = Utils.findRequiredViewAsType(source, R.id.content_text_tv, "field 'mContentTextTv'", EditText.class);
    // Looked up as a plain View first because the same view also gets a click listener; castView
    // then checks that it is a TextView before it is stored on the field.
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // first, so a quick double tap on submit reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.textNumTv = Utils.findRequiredViewAsType(source, R.id.text_num_tv, "field 'textNumTv'", TextView.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.radioYesBtn = Utils.findRequiredViewAsType(source, R.id.radio_yes_btn, "field 'radioYesBtn'", RadioButton.class);
    // The three row containers are bound only for clicks and not stored on the activity, so
    // onViewClicked must tell them apart by view id.
    view = Utils.findRequiredView(source, R.id.house_info_ll, "method 'onViewClicked'");
    houseInfoLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fault_type_ll, "method 'onViewClicked'");
    faultTypeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fault_time_ll, "method 'onViewClicked'");
    faultTimeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared first; a second unbind then finds null and
    // throws instead of clearing twice.
    FaultApplyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioNoBtn = null;
    target.mPicRecycler = null;
    target.mFaultTypeTv = null;
    target.mFaultTimeTv = null;
    target.mHouseAddressTv = null;
    target.mContentTextTv = null;
    target.mSubmitBtn = null;
    target.textNumTv = null;
    target.radioGroup = null;
    target.radioYesBtn = null;

    // Each listener is removed before its reference is dropped, since every anonymous listener
    // holds the activity.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    houseInfoLlView.setOnClickListener(null);
    houseInfoLlView = null;
    faultTypeLlView.setOnClickListener(null);
    faultTypeLlView = null;
    faultTimeLlView.setOnClickListener(null);
    faultTimeLlView = null;
  }
}
