/*
 * Logs a user in for LoginContract2.LoginView. login shows loading, sends the request off the main
 * thread, then hides loading and hands the result or a network error to the view. dispose cancels
 * every pending request held in the composite.
 */
package com.evtenix.community.mvp.impl

import com.evtenix.community.api.RetrofitClient
import com.evtenix.community.common.applySchedulers
import com.evtenix.community.mvp.contract.LoginContract2
import com.evtenix.community.util.PasswordEncoder
import io.reactivex.disposables.CompositeDisposable

/**
 * 登录逻辑 UserLoginActivity
 */
class LoginPresenterImpl(val view: LoginContract2.LoginView,
                         private val mDisposables: CompositeDisposable) : LoginContract2.LoginPresenter {
    override fun dispose() {
        if (!mDisposables.isDisposed) {
            mDisposables.dispose()
        }
    }

    /**
     * Only the password passes through PasswordEncoder. loginNew takes it second, before
     * verifyCode, which differs from this method's parameter order.
     */
    override fun login(phone: String, verifyCode: String?, password: String?, deviceNo: String?) {
        view.showLoading()
        mDisposables.add(RetrofitClient.getInstance()
                .apiService
                .loginNew(phone, PasswordEncoder.encode(password), verifyCode, deviceNo)
                .applySchedulers()
                .subscribe({
                    view.hideLoading()
                    view.showLoginResult(it)
                }, {
                    view.hideLoading()
                    view.showError("网络连接异常", it)
                }))
    }


}
