/*
 * Registers a user. register packs the phone, verify code, encoded password and device number into
 * a RegisterParam, posts it off the main thread and reports back through a DisposableObserver.
 * Unlike the other presenters it also handles onComplete, so a successful call hides loading
 * twice.
 */
package com.evtenix.community.mvp.impl

import com.evtenix.community.api.RetrofitClient
import com.evtenix.community.bean.BaseHttpResult
import com.evtenix.community.bean.RegisterParam
import com.evtenix.community.bean.User
import com.evtenix.community.common.applySchedulers
import com.evtenix.community.mvp.contract.RegisterContract
import com.evtenix.community.util.PasswordEncoder
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver

/**
 * 注册逻辑 RegisterActivity
 */
class RegisterPresenterImpl(private var mView: RegisterContract.RegisterView,
                            private val mDisposables: CompositeDisposable) : RegisterContract.RegisterPresenter {
    override fun dispose() {
        if(!mDisposables.isDisposed){
            mDisposables.dispose()
        }
    }

    override fun register(phone:String,verifyCode:String,password:String,deviceNo:String) {
        mView.showLoading()
        // RegisterParam is filled through setters; the password goes in only after
        // PasswordEncoder.encode, and the other fields go in as given.
        val registerParam = RegisterParam()
        registerParam.setUserMobile(phone)
        registerParam.setIdentifyingCode(verifyCode)
        registerParam.setPwd(PasswordEncoder.encode(password))
        registerParam.setEquipmentNo(deviceNo)
        // Added to mDisposables, so dispose() cancels a registration in flight.
        mDisposables.add(RetrofitClient.getInstance()
                .apiService
                .register(registerParam)
                .applySchedulers()
                .subscribeWith(object : DisposableObserver<BaseHttpResult<User>>() {

                    // Runs on the main thread because of applySchedulers, and it passes the server
                    // result to the view unchanged.
                    public override fun onNext(userBaseHttpResult: BaseHttpResult<User>) {
                        mView.hideLoading()
                        mView.showRegisterResult(userBaseHttpResult)
                    }

                    override fun onError(e: Throwable) {
                        mView.hideLoading()
                        mView.showError("网络连接异常", e)
                    }

                    // Follows onNext on success, so the view's hideLoading must tolerate two calls
                    // in a row; it is not called after onError.
                    override fun onComplete() {
                        mView.hideLoading()
                    }

                }))
    }
}
