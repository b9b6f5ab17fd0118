// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), not served by
// any registry here. Only what the app uses.
package com.scwang.smartrefresh.layout.api;

/**
 * Declares only finishRefresh; the library interface declares many more calls.
 */
public interface RefreshLayout {
    RefreshLayout finishRefresh();
}
