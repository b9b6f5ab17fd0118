/*
 * Pairs a login view and presenter: login takes a telephone, identifying code and equipment
 * number, and the view receives a user result plus BaseView's loading and error callbacks, with
 * dispose() coming from BasePresenter.
 */
package com.evtenix.community.mvp.contract;

import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.BasePresenter;
import com.evtenix.community.mvp.BaseView;

public interface LoginContract {
    interface View extends BaseView {
        /**
         * 用户登录信息
         *
         * @param result
         */
        void showUser(BaseHttpResult<User> result);
    }

    interface Presenter extends BasePresenter {
        /**
         * 登录操作
         *
         * @param telephone
         * @param identifyingCode
         * @param equipmentNo
         */
        void login(String telephone, String identifyingCode, String equipmentNo);
    }
}
