package com.evtenix.community.mvp.contract

import com.evtenix.community.bean.BaseHttpResult
import com.evtenix.community.bean.User
import com.evtenix.community.mvp.BasePresenter
import com.evtenix.community.mvp.BaseView

/**
 * 登录逻辑
 */
interface LoginContract2 {
    interface LoginView : BaseView {

        /**
         * 显示登录结果
         * @param baseHttpResult 登录结果
         */
        fun showLoginResult(baseHttpResult: BaseHttpResult<User>)
    }

    /**
     * Only phone is required. verifyCode, password and deviceNo may be null, so callers can omit
     * any of them.
     */
    interface LoginPresenter : BasePresenter {

        /**
         * 登录
         * @param phone
         * @param verifyCode
         * @param password
         * @param deviceNo
         */
        fun login(phone: String, verifyCode: String?, password: String?, deviceNo: String?)
    }
}
