/*
 * Loads house lists for a view, either every house of a community or the houses of one owner. Each
 * load shows loading, calls the API through applySchedulers, then hides loading and shows the
 * list, or shows a fixed network error message together with the throwable.
 */
package com.evtenix.community.mvp.impl

import android.annotation.SuppressLint
import com.evtenix.community.api.RetrofitClient
import com.evtenix.community.common.applySchedulers
import com.evtenix.community.mvp.contract.HouseContract
import io.reactivex.disposables.CompositeDisposable

/**
 * 房屋逻辑
 */
class HousePresenterImpl(val mView: HouseContract.HouseView,
                         private val mDispose: CompositeDisposable) : HouseContract.HousePresenter {
    override fun loadCommunityHouses(uuid: String) {
        mView.showLoading()
        mDispose.add(RetrofitClient.getInstance()
                .apiService
                .getCommunity(uuid)
                .applySchedulers()
                .subscribe({
                    mView.hideLoading()
                    mView.showHouses(it)
                }, {
                    mView.hideLoading()
                    mView.showError("网络连接异常", it)
                }))
    }

    /**
     * Only silences lint; the Disposable returned by subscribe is already kept by mDispose.add.
     */
    @SuppressLint("CheckResult")
    override fun loadPersonalHouses(uuid: String) {
        mView.showLoading()
        mDispose.add(RetrofitClient.getInstance()
                .apiService
                .getHousesByOwner(uuid)
                .applySchedulers()
                .subscribe({
                    mView.hideLoading()
                    mView.showHouses(it)
                }, {
                    mView.hideLoading()
                    mView.showError("网络连接异常", it)
                }))

    }

    /**
     * Call loads only before this: a disposed composite disposes each newly added subscription at
     * once, so no result or error reaches the view.
     */
    override fun dispose() {
        if (!mDispose.isDisposed) {
            mDispose.dispose()
        }
    }

}
