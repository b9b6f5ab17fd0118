package com.evtenix.community.mvp.contract

import com.evtenix.community.bean.BaseHttpResult
import com.evtenix.community.bean.User
import com.evtenix.community.mvp.BasePresenter
import com.evtenix.community.mvp.BaseView

/**
 * 注册逻辑
 */
interface RegisterContract {
    interface RegisterView : BaseView{

    /**
     * 显示注册结果
     * @param baseHttpResult 注册结果
     */
    fun showRegisterResult(baseHttpResult: BaseHttpResult<User>)
    }
    /**
     * Unlike login, every argument here is non-null. Registration needs the code, password and
     * device number together.
     */
    interface RegisterPresenter : BasePresenter {
        /**
         * 注册
         * @param phone
         * @param verifyCode
         * @param password
         * @param deviceNo
         */
        fun register(phone:String,verifyCode:String,password:String,deviceNo:String)
    }
}
