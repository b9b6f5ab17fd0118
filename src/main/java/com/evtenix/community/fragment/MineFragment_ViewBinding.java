/*
 * Connects MineFragment to its layout. It finds each view by id, stores ten view fields on the
 * fragment, and routes clicks on ten views to the fragment's single onClick, which tells them
 * apart by id. Each clickable view is also kept in a field here so that unbind can detach its
 * listener. The help and health entries have no fragment field, so this class holds their only
 * reference. unbind nulls the fragment's fields and these references, and it may run only once per
 * binding.
 */
package com.evtenix.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;
import com.evtenix.community.widget.CircleImageView;
import com.evtenix.community.widget.ProLabelItemView;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * Each of these ten fields holds one clickable view, set right after that view is found in the
   * constructor, so that unbind can detach its listener.
   */
  private View view2131296572;

  private View view2131296450;

  private View view2131296736;

  private View view2131296735;

  private View view2131296729;

  private View view2131296739;

  private View view2131296728;

  private View view2131296754;

  private View view2131296734;

  private View view2131296531;

  /**
   * Each lookup throws if its id is missing from the layout, and the quoted description names the
   * field or method in that error.
   */
  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.personal_settings_iv, "field 'personalSettingsIv' and method 'onClick'");
    // castView checks the found view against the field's class and throws on a mismatch, so a
    // changed view type fails at bind time.
    target.personalSettingsIv = Utils.castView(view, R.id.personal_settings_iv, "field 'personalSettingsIv'", ImageView.class);
    view2131296572 = view;
    // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread has
    // run, so a fast double tap reaches onClick once. All of these listeners share that flag.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same MineFragment.onClick with the clicked view, and that
        // method switches on the view's id.
        target.onClick(p0);
      }
    });
    // The avatar and name views are only looked up; no click listener is set on them.
    target.userHeadIv = Utils.findRequiredViewAsType(source, R.id.user_head_iv, "field 'userHeadIv'", CircleImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'userNameTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.head_layout, "field 'headLayout' and method 'onClick'");
    target.headLayout = Utils.castView(view, R.id.head_layout, "field 'headLayout'", LinearLayout.class);
    view2131296450 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_label, "field 'mUserInfoLabel' and method 'onClick'");
    target.mUserInfoLabel = Utils.castView(view, R.id.user_info_label, "field 'mUserInfoLabel'", ProLabelItemView.class);
    view2131296736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_house_label, "field 'userHouseLabel' and method 'onClick'");
    target.userHouseLabel = Utils.castView(view, R.id.user_house_label, "field 'userHouseLabel'", ProLabelItemView.class);
    view2131296735 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_car_label, "field 'userCarLabel' and method 'onClick'");
    target.userCarLabel = Utils.castView(view, R.id.user_car_label, "field 'userCarLabel'", ProLabelItemView.class);
    view2131296729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_message_label, "field 'mUserMessageLabel' and method 'onClick'");
    target.mUserMessageLabel = Utils.castView(view, R.id.user_message_label, "field 'mUserMessageLabel'", ProLabelItemView.class);
    view2131296739 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_apply_label, "field 'mUserApplyLabel' and method 'onClick'");
    target.mUserApplyLabel = Utils.castView(view, R.id.user_apply_label, "field 'mUserApplyLabel'", ProLabelItemView.class);
    view2131296728 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.visitor_invitation_label, "field 'mVisitorLabel' and method 'onClick'");
    target.mVisitorLabel = Utils.castView(view, R.id.visitor_invitation_label, "field 'mVisitorLabel'", ProLabelItemView.class);
    view2131296754 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // user_help_label and my_health_label are bound for their clicks only, with no field on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.user_help_label, "method 'onClick'");
    view2131296734 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_health_label, "method 'onClick'");
    view2131296531 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the ten fields bound above; the fragment must not touch them after this.
    target.personalSettingsIv = null;
    target.userHeadIv = null;
    target.userNameTv = null;
    target.headLayout = null;
    target.mUserInfoLabel = null;
    target.userHouseLabel = null;
    target.userCarLabel = null;
    target.mUserMessageLabel = null;
    target.mUserApplyLabel = null;
    target.mVisitorLabel = null;

    // Detaching each listener drops the listener that captured the fragment, so the views no
    // longer refer back to it.
    view2131296572.setOnClickListener(null);
    view2131296572 = null;
    view2131296450.setOnClickListener(null);
    view2131296450 = null;
    view2131296736.setOnClickListener(null);
    view2131296736 = null;
    view2131296735.setOnClickListener(null);
    view2131296735 = null;
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
    view2131296739.setOnClickListener(null);
    view2131296739 = null;
    view2131296728.setOnClickListener(null);
    view2131296728 = null;
    view2131296754.setOnClickListener(null);
    view2131296754 = null;
    view2131296734.setOnClickListener(null);
    view2131296734 = null;
    view2131296531.setOnClickListener(null);
    view2131296531 = null;
  }
}
