/*
 * Declares the contract for submitting a report: SubmitPresenter.submit sends a phone number and a
 * code, and the outcome comes back to SubmitView.showResult as a BaseHttpResult of String.
 */
package com.evtenix.community.mvp.contract

import com.evtenix.community.bean.BaseHttpResult
import com.evtenix.community.mvp.BasePresenter
import com.evtenix.community.mvp.BaseView

/**
 * 报事报修接口
 */
interface SubmitContract {
    interface SubmitView : BaseView{
        /**
         * 显示结果
         */
        fun showResult(baseHttpResult: BaseHttpResult<String>)
    }
    /**
     * Both arguments are non-null.
     */
    interface SubmitPresenter : BasePresenter {
        /**
         * 提交报事信息
         */
        fun submit(phone:String,code:String)
    }
}
