/*
 * Callback contract that receives the version-check result exactly as the server returned it.
 */
package com.evtenix.community.view;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.VersionBean;

/**
 * 版本检查结果
 */
public interface VersionView {
    void showVersion(BaseHttpResult<VersionBean> result);
}
