/*
 * Callback contract for string-valued requests, with a separate error path.
 */
package com.evtenix.community.view;

import com.evtenix.community.bean.BaseHttpResult;

/**
 * 字符串结果（如获取验证码）
 */
public interface ResultErrorView {
    void showCodeResult(BaseHttpResult<String> result);

    void showError(String msg, Throwable e);
}
