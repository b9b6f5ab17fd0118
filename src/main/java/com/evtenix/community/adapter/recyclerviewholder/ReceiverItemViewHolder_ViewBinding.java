/*
 * Connects ReceiverItemViewHolder's six annotated fields to the row's views and routes clicks on
 * the action button to the holder's onClick. The constructor looks up each view by id with a type
 * check; unbind clears the fields and removes the click listener it installed, and may run only
 * once.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;
import com.evtenix.community.widget.CircleImageView;

public class ReceiverItemViewHolder_ViewBinding implements Unbinder {
  private ReceiverItemViewHolder target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View actionBtnView;

  @UiThread
  public ReceiverItemViewHolder_ViewBinding(final ReceiverItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.mTagView = Utils.findRequiredView(source, R.id.tag_view, "field 'mTagView'");
    target.mHeadIcon = Utils.findRequiredViewAsType(source, R.id.person_head_icon, "field 'mHeadIcon'", CircleImageView.class);
    target.mMemberNameTv = Utils.findRequiredViewAsType(source, R.id.person_name_tv, "field 'mMemberNameTv'", TextView.class);
    target.mMemberTypeTv = Utils.findRequiredViewAsType(source, R.id.person_type_tv, "field 'mMemberTypeTv'", TextView.class);
    target.mPhoneTv = Utils.findRequiredViewAsType(source, R.id.person_phone_tv, "field 'mPhoneTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.action_btn_tv, "field 'mActionBtn' and method 'onClick'");
    target.mActionBtn = Utils.castView(view, R.id.action_btn_tv, "field 'mActionBtn'", TextView.class);
    actionBtnView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself, so fast repeated
    // taps on the button reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReceiverItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagView = null;
    target.mHeadIcon = null;
    target.mMemberNameTv = null;
    target.mMemberTypeTv = null;
    target.mPhoneTv = null;
    target.mActionBtn = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds
    // target.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
  }
}
