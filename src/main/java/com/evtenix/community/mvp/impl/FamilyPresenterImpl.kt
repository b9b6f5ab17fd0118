/*
 * Loads the family members of a house for a view. loadFamilyMembers shows loading, requests
 * lodgers for an owner uuid and a house id off the main thread, then hides loading and passes the
 * result or the error to the view. Each request is kept in the CompositeDisposable passed in,
 * which dispose cancels.
 */
package com.evtenix.community.mvp.impl

import com.evtenix.community.api.RetrofitClient
import com.evtenix.community.common.applySchedulers
import com.evtenix.community.mvp.contract.HouseContract
import io.reactivex.disposables.CompositeDisposable

/**
 * 家庭逻辑
 */
class FamilyPresenterImpl(val mView: HouseContract.FamilyView,
                          private val mDispose: CompositeDisposable) : HouseContract.FamilyPresenter {
    override fun dispose() {
        if (!mDispose.isDisposed) {
            mDispose.dispose()
        }
    }

    override fun loadFamilyMembers(uuid: String, houseId: String) {
        mView.showLoading()
        mDispose.add(RetrofitClient.getInstance()
                .apiService
                .getLodgers(uuid,houseId)
                .applySchedulers()
                .subscribe({
                    mView.hideLoading()
                    mView.showFamilyMembers(it)
                }, {
                    mView.hideLoading()
                    mView.showError("网络连接异常", it)
                }))

    }


}
