/*
 * Looks up the eight TextViews of InformationActivity's profile layout and writes each one into
 * the matching activity field, so initViews can fill them. unbind clears all eight fields, so the
 * views can be released once the activity is done with them. Like the other bindings, it must be
 * built on the UI thread from the inflated root, and unbind may be called only once.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class InformationActivity_ViewBinding implements Unbinder {
  private InformationActivity target;

  @UiThread
  public InformationActivity_ViewBinding(InformationActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view that is not a TextView throws, naming the
    // field in the message.
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'mUserNameTv'", TextView.class);
    target.mCardTypeTv = Utils.findRequiredViewAsType(source, R.id.card_type_tv, "field 'mCardTypeTv'", TextView.class);
    target.mCardNumberTv = Utils.findRequiredViewAsType(source, R.id.card_number_tv, "field 'mCardNumberTv'", TextView.class);
    target.mUserGenderTv = Utils.findRequiredViewAsType(source, R.id.user_gender_tv, "field 'mUserGenderTv'", TextView.class);
    target.mUserCountryTv = Utils.findRequiredViewAsType(source, R.id.user_country_tv, "field 'mUserCountryTv'", TextView.class);
    target.mUserNativeTv = Utils.findRequiredViewAsType(source, R.id.user_native_tv, "field 'mUserNativeTv'", TextView.class);
    target.mUserNationTv = Utils.findRequiredViewAsType(source, R.id.user_nation_tv, "field 'mUserNationTv'", TextView.class);
    target.mDateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'mDateTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local lets the fields be nulled after this.target is cleared, which
    // blocks a second unbind.
    InformationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's TextView fields are null, so code that runs later must not
    // touch them.
    target.mUserNameTv = null;
    target.mCardTypeTv = null;
    target.mCardNumberTv = null;
    target.mUserGenderTv = null;
    target.mUserCountryTv = null;
    target.mUserNativeTv = null;
    target.mUserNationTv = null;
    target.mDateTv = null;
  }
}
