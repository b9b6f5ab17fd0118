/*
 * Wires the visitor invitation fragment to its layout. The constructor looks up each required view
 * in the inflated layout and casts it into the matching fragment field. Clicks on the two generate
 * buttons and the two time fields go through one shared debouncing listener to the fragment's
 * onViewClicked. unbind reverses all this, nulling the fragment's fields and detaching listeners,
 * and may run only once. The four clickable views are also kept here so their listeners can still
 * be removed after the fragment fields are cleared.
 */
package com.evtenix.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class VisitorInvitationFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind. A null value marks the binding as already released.
   */
  private VisitorInvitationFragment target;

  /**
   * Kept apart from the fragment fields so unbind can detach listeners after those fields are
   * nulled.
   */
  private View generateQrcodeBtnView;
  private View generatePasswordBtnView;
  private View startTimeTvView;
  private View endTimeTvView;

  @UiThread
  public VisitorInvitationFragment_ViewBinding(final VisitorInvitationFragment target, View source) {
    this.target = target;

    View view;
    // One listener serves all four clickable views, so onViewClicked must tell them apart by the
    // view passed in. DebouncingOnClickListener drops a click that arrives while an earlier one is
    // still pending, so a quick double tap does not fire twice.
    DebouncingOnClickListener listener = new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    };
    // findRequiredView throws if the id is missing from the layout, naming the field and method
    // from the description string. The layout and the fragment must stay in step.
    view = Utils.findRequiredView(source, R.id.generate_qrcode_btn, "field 'mGenerateQrcodeBtn' and method 'onViewClicked'");
    target.mGenerateQrcodeBtn = Utils.castView(view, R.id.generate_qrcode_btn, "field 'mGenerateQrcodeBtn'", TextView.class);
    generateQrcodeBtnView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.generate_password_btn, "field 'mGeneratePasswordBtn' and method 'onViewClicked'");
    target.mGeneratePasswordBtn = Utils.castView(view, R.id.generate_password_btn, "field 'mGeneratePasswordBtn'", TextView.class);
    generatePasswordBtnView = view;
    view.setOnClickListener(listener);
    // Non-clickable views are looked up and cast in one step. A wrong widget type in the layout
    // fails here at bind time, not later.
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mVisitorNameEt = Utils.findRequiredViewAsType(source, R.id.visitor_name_et, "field 'mVisitorNameEt'", EditText.class);
    target.mVisitorPhoneEt = Utils.findRequiredViewAsType(source, R.id.visitor_phone_et, "field 'mVisitorPhoneEt'", EditText.class);
    target.mCountLayout = Utils.findRequiredViewAsType(source, R.id.visitor_count_ll, "field 'mCountLayout'", LinearLayout.class);
    target.mUseNumEt = Utils.findRequiredViewAsType(source, R.id.use_num_et, "field 'mUseNumEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.start_time_tv, "field 'mStartTimeTv' and method 'onViewClicked'");
    target.mStartTimeTv = Utils.castView(view, R.id.start_time_tv, "field 'mStartTimeTv'", TextView.class);
    startTimeTvView = view;
    view.setOnClickListener(listener);
    view = Utils.findRequiredView(source, R.id.end_time_tv, "field 'mEndTimeTv' and method 'onViewClicked'");
    target.mEndTimeTv = Utils.castView(view, R.id.end_time_tv, "field 'mEndTimeTv'", TextView.class);
    endTimeTvView = view;
    view.setOnClickListener(listener);
    target.radioManBtn = Utils.findRequiredViewAsType(source, R.id.radio_man_btn, "field 'radioManBtn'", RadioButton.class);
    target.radioWomanBtn = Utils.findRequiredViewAsType(source, R.id.radio_woman_btn, "field 'radioWomanBtn'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VisitorInvitationFragment target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be collected once the fragment's view is
    // destroyed, even while the fragment itself lives on.
    target.mGenerateQrcodeBtn = null;
    target.mGeneratePasswordBtn = null;
    target.mContainerLayout = null;
    target.mVisitorNameEt = null;
    target.mVisitorPhoneEt = null;
    target.mCountLayout = null;
    target.mUseNumEt = null;
    target.mStartTimeTv = null;
    target.mEndTimeTv = null;
    target.radioManBtn = null;
    target.radioWomanBtn = null;
    target.radioGroup = null;

    // The saved views still hold the listener, which captures the fragment. Clearing it here
    // breaks that reference, since the fragment fields were nulled above.
    generateQrcodeBtnView.setOnClickListener(null);
    generateQrcodeBtnView = null;
    generatePasswordBtnView.setOnClickListener(null);
    generatePasswordBtnView = null;
    startTimeTvView.setOnClickListener(null);
    startTimeTvView = null;
    endTimeTvView.setOnClickListener(null);
    endTimeTvView = null;
  }
}
