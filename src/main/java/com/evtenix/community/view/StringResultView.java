package com.evtenix.community.view;

import com.evtenix.community.bean.BaseHttpResult;

/**
 * 字符串结果
 */
public interface StringResultView {
    void showResult(BaseHttpResult<String> result);

    void showError(String msg, Throwable e);
}
