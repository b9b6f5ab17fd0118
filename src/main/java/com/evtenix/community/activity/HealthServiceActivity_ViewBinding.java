/*
 * Binds eight views in the HealthServiceActivity layout to the activity's single
 * onViewClicked(View) handler. It keeps a field for each view so that unbind can reach them again.
 * The constructor runs on the UI thread with the inflated root, looks up each id in turn and
 * attaches a debouncing listener that forwards the tapped view. unbind clears target first, then
 * removes each listener and field; a second call throws.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class HealthServiceActivity_ViewBinding implements Unbinder {
  private HealthServiceActivity target;

  /**
   * These fields exist only so unbind can detach the listeners; nothing reads them while the
   * binding is active.
   */
  private View guahaoView;
  private View zixunView;
  private View yishenView;
  private View baogaoView;
  private View tijianView;
  private View shangmenView;
  private View label1View;
  private View label2View;

  @UiThread
  public HealthServiceActivity_ViewBinding(final HealthServiceActivity target, View source) {
    this.target = target;

    // This one local is reused for every lookup, and each findRequiredView call throws if its id
    // is absent from source.
    View view;
    view = Utils.findRequiredView(source, R.id.guahao_iv, "method 'onViewClicked'");
    guahaoView = view;
    // Each listener forwards p0, the tapped view, so the activity's switch can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zixun_iv, "method 'onViewClicked'");
    zixunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yishen_iv, "method 'onViewClicked'");
    yishenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.baogao_iv, "method 'onViewClicked'");
    baogaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tijian_iv, "method 'onViewClicked'");
    tijianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shangmen_iv, "method 'onViewClicked'");
    shangmenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // label1 and label2 go to the same handler as the icons, although the handler has no case for
    // their ids.
    view = Utils.findRequiredView(source, R.id.label1, "method 'onViewClicked'");
    label1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.label2, "method 'onViewClicked'");
    label2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target becomes null before the views are cleared, so a repeated call stops here and never
    // reaches the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Removing each listener releases the anonymous class that captures the activity, so the
    // activity is no longer reachable through the views.
    guahaoView.setOnClickListener(null);
    guahaoView = null;
    zixunView.setOnClickListener(null);
    zixunView = null;
    yishenView.setOnClickListener(null);
    yishenView = null;
    baogaoView.setOnClickListener(null);
    baogaoView = null;
    tijianView.setOnClickListener(null);
    tijianView = null;
    shangmenView.setOnClickListener(null);
    shangmenView = null;
    label1View.setOnClickListener(null);
    label1View = null;
    label2View.setOnClickListener(null);
    label2View = null;
  }
}
