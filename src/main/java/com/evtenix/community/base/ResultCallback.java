/*
 * The callback carries only the tab position, so one listener can serve every tab.
 */
package com.evtenix.community.base;

/**
 * 消息列表页签回调：该页签第一页没有数据
 */
public interface ResultCallback {
    void onResult(int position);
}
