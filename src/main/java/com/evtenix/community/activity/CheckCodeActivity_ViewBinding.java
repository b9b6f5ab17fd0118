/*
 * Connects CheckCodeActivity to its layout. The constructor finds the two text fields and two
 * buttons inside the given view, stores them in the activity's fields and routes clicks on both
 * buttons to onViewClicked. unbind reverses all of this and may run only once.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class CheckCodeActivity_ViewBinding implements Unbinder {
  private CheckCodeActivity target;

  private View getCodeView;

  private View nextStepView;

  @UiThread
  public CheckCodeActivity_ViewBinding(final CheckCodeActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw if the id is absent from the layout or the view has another
    // type, so the layout and the field types must match.
    target.mInputPhoneEt = Utils.findRequiredViewAsType(source, R.id.input_phone_et, "field 'mInputPhoneEt'", EditText.class);
    target.mInputCodeEt = Utils.findRequiredViewAsType(source, R.id.input_code_et, "field 'mInputCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode_tv_btn, "field 'mGetCodeTvBtn' and method 'onViewClicked'");
    target.mGetCodeTvBtn = Utils.castView(view, R.id.getCode_tv_btn, "field 'mGetCodeTvBtn'", TextView.class);
    getCodeView = view;
    // ButterKnife's debouncing listener collapses rapid repeated taps before they reach
    // onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_step_btn, "field 'mNextStepBtn' and method 'onViewClicked'");
    target.mNextStepBtn = Utils.castView(view, R.id.next_step_btn, "field 'mNextStepBtn'", TextView.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckCodeActivity target = this.target;
    // A second call fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputPhoneEt = null;
    target.mInputCodeEt = null;
    target.mGetCodeTvBtn = null;
    target.mNextStepBtn = null;

    // Listeners are removed from the kept view references so the views no longer call into the
    // activity.
    getCodeView.setOnClickListener(null);
    getCodeView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
