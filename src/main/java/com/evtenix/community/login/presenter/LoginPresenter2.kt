/*
 * Checks a phone number and code through the API, showing loading on the view until a result or
 * error arrives, and keeps each request's subscription in the shared CompositeDisposable so
 * dispose() can cancel it.
 */
package com.evtenix.community.login.presenter

import com.evtenix.community.common.applySchedulers
import com.evtenix.community.api.RetrofitClient
import com.evtenix.community.mvp.contract.SubmitContract
import com.evtenix.community.util.LogUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action

class LoginPresenter2 (private val mView: SubmitContract.SubmitView, private val mDisposables: CompositeDisposable) : SubmitContract.SubmitPresenter {

    override fun submit(phone: String, code: String) {
        mView.showLoading()
        val observable = RetrofitClient.getInstance().apiService.checkIdentifyingCode(
            phone,
            code)
                .applySchedulers()
        // Both the success and error callbacks hide loading before reporting to the view.
        observable.subscribe( { result ->
            mView.hideLoading()
            mView.showResult(result)
        },{ throwable ->
            mView.hideLoading()
            mView.showError("网络连接异常~", throwable)
        },CompleteAction).also {
            // Once the composite is disposed, RxJava disposes any subscription added later right
            // away.
            mDisposables.add(it)
        }
    }

    override fun dispose() {
        if(!mDisposables.isDisposed){
            mDisposables.dispose()
        }
    }

    /**
     * Completion only writes a debug log and does not touch the view.
     */
    private object CompleteAction: Action {
        override fun run() {
            LogUtils.logDebug("checkIdentifyingCode","onComplete")
        }
    }
}
