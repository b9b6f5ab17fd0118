/*
 * Connects MembersItemViewHolder's four annotated fields to views in the row: the constructor
 * looks each one up by id and checks its type, and unbind sets them back to null.
 */
package com.evtenix.community.adapter.recyclerviewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;
import com.evtenix.community.widget.CircleImageView;

public class MembersItemViewHolder_ViewBinding implements Unbinder {
  private MembersItemViewHolder target;

  @UiThread
  public MembersItemViewHolder_ViewBinding(MembersItemViewHolder target, View source) {
    this.target = target;

    // Utils.findRequiredView throws when the id is not found under source, naming the field from
    // the description string.
    target.mTagView = Utils.findRequiredView(source, R.id.tag_view, "field 'mTagView'");
    target.mHeadIcon = Utils.findRequiredViewAsType(source, R.id.member_head_icon, "field 'mHeadIcon'", CircleImageView.class);
    target.mMemberNameTv = Utils.findRequiredViewAsType(source, R.id.member_name_tv, "field 'mMemberNameTv'", TextView.class);
    target.mMemberTypeTv = Utils.findRequiredViewAsType(source, R.id.member_type_tv, "field 'mMemberTypeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersItemViewHolder target = this.target;
    // A second unbind call throws here, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagView = null;
    target.mHeadIcon = null;
    target.mMemberNameTv = null;
    target.mMemberTypeTv = null;
  }
}
