/*
 * Pairs a token view and presenter; the view extends no base interface, so it has only showToken
 * and no loading or error callbacks.
 */
package com.evtenix.community.mvp.contract;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.mvp.BasePresenter;

public interface TokenContract {

    interface View {
        /**
         * 显示token值
         * @param result
         */
        void showToken(BaseHttpResult<String> result);
    }

    interface Presenter extends BasePresenter{
        /**
         * 获取token值
         * @param sysUserId
         */
        void fetchToken(String sysUserId);
    }
}
