// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), not served by any
// registry here. A pull-to-refresh container built on the support SwipeRefreshLayout: it holds one content
// child, shows the spinner on a pull and calls the OnRefreshListener; finishRefresh hides the spinner.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private com.scwang.smartrefresh.layout.listener.OnRefreshListener refreshListener;

    // Fully qualified: inside this class the simple name is SwipeRefreshLayout.OnRefreshListener.
    public SmartRefreshLayout setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    // The listener is called as soon as a released pull starts refreshing (as SmartRefreshLayout does), not at the
    // end of the spinner's view animation, whose callback only runs where views are drawn.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean refreshing = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        notifyIfStarted(refreshing);
        return handled;
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean refreshing = isRefreshing();
        super.onStopNestedScroll(target);
        notifyIfStarted(refreshing);
    }

    private void notifyIfStarted(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /**
     * May be called from any thread; the spinner is stopped on the UI thread.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        new Handler(Looper.getMainLooper()).post(() -> setRefreshing(false));
        return this;
    }
}
