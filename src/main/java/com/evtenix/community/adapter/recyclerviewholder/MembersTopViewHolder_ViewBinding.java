/*
 * Connects MembersTopViewHolder's four text and image fields to views in the row: the constructor
 * looks each up by id with a type check, and unbind sets them back to null so the holder no longer
 * refers to the row's views.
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

public class MembersTopViewHolder_ViewBinding implements Unbinder {
  private MembersTopViewHolder target;

  @UiThread
  public MembersTopViewHolder_ViewBinding(MembersTopViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view found is not of the given
    // class.
    target.mCommunityNameTv = Utils.findRequiredViewAsType(source, R.id.community_name_tv, "field 'mCommunityNameTv'", TextView.class);
    target.mAddressTv = Utils.findRequiredViewAsType(source, R.id.address_tv, "field 'mAddressTv'", TextView.class);
    target.mOwnerIconIv = Utils.findRequiredViewAsType(source, R.id.owner_icon_iv, "field 'mOwnerIconIv'", CircleImageView.class);
    target.mOwnerNameTv = Utils.findRequiredViewAsType(source, R.id.owner_name_tv, "field 'mOwnerNameTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MembersTopViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind fails on the check above.
    this.target = null;

    target.mCommunityNameTv = null;
    target.mAddressTv = null;
    target.mOwnerIconIv = null;
    target.mOwnerNameTv = null;
  }
}
