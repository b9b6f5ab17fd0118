/*
 * Links the layout's reload button to WebCommonActivity.onViewClicked and removes that link on
 * unbind. The constructor finds the required button in the given root view, keeps it, and installs
 * a debouncing click listener that forwards the clicked view.
 */
package com.evtenix.community.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtenix.community.R;

public class WebCommonActivity_ViewBinding implements Unbinder {
  private WebCommonActivity target;

  private View reloadButton;

  @UiThread
  public WebCommonActivity_ViewBinding(final WebCommonActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the layout lacks the button; the description names the method the button serves.
    view = Utils.findRequiredView(source, R.id.webview_error_reload_btn, "method 'onViewClicked'");
    reloadButton = view;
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
    WebCommonActivity target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    reloadButton.setOnClickListener(null);
    reloadButton = null;
  }
}
