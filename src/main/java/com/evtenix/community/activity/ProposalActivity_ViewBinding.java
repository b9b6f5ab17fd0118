/*
 * Connects the activity to its layout: the constructor finds each view by id, assigns it to the
 * activity's fields, and routes clicks on the submit button and the house row to onViewClicked.
 * unbind reverses this, so the fields and listeners no longer refer to the views.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class ProposalActivity_ViewBinding implements Unbinder {
  private ProposalActivity target;

  private View submitBtnView;

  private View houseInfoView;

  @UiThread
  public ProposalActivity_ViewBinding(final ProposalActivity target, View source) {
    this.target = target;

    View view;
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.house_address_tv, "field 'mAddressTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.content_text_tv, "field 'mContentTv'", EditText.class);
    target.mTextNumTv = Utils.findRequiredViewAsType(source, R.id.text_num_tv, "field 'mTextNumTv'", TextView.class);
    target.mPicRecycler = Utils.findRequiredViewAsType(source, R.id.pic_Recycler, "field 'mPicRecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.submit_btn, "field 'mSubmitBtn' and method 'onViewClicked'");
    target.mSubmitBtn = Utils.castView(view, R.id.submit_btn, "field 'mSubmitBtn'", TextView.class);
    submitBtnView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a fast double
    // tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.house_info_ll, "method 'onViewClicked'");
    houseInfoView = view;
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
    ProposalActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddressTv = null;
    target.mContentTv = null;
    target.mTextNumTv = null;
    target.mPicRecycler = null;
    target.mSubmitBtn = null;

    // Listeners are removed so the views no longer refer back to the activity.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    houseInfoView.setOnClickListener(null);
    houseInfoView = null;
  }
}
