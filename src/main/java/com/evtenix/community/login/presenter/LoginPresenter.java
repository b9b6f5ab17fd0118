/*
 * Sends a telephone number, identifying code and equipment number to the rebind-telephone endpoint
 * and passes the returned user result to a LoginContract.View. The CompositeDisposable comes from
 * the caller, so the request's subscription sits beside whatever else the caller adds to it. The
 * loading indicator is shown before the request and hidden when the result or the error arrives.
 */
package com.evtenix.community.login.presenter;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.contract.LoginContract;
import com.evtenix.community.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter implements LoginContract.Presenter {
    /**
     * Owned by the caller; dispose() disposes the whole composite, cancelling every disposable the
     * caller put into it, not only login requests.
     */
    private CompositeDisposable disposable;
    private LoginContract.View view;

    public LoginPresenter(CompositeDisposable disposable, LoginContract.View view) {
        this.disposable = disposable;
        this.view = view;
    }

    @Override
    public void login(String telephone, String identifyingCode, String equipmentNo) {
        view.showLoading();
        // Kept in the held disposable, so dispose() cancels a request in flight.
        disposable.add(RetrofitClient.getInstance().getApiService().rebindTelephone(telephone, identifyingCode, equipmentNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseHttpResult) o);
            }

            public void handleResult(BaseHttpResult<User> result) {
                view.hideLoading();
                view.showUser(result);
            }

            @Override
            public void onError(Throwable t) {
                view.hideLoading();
                view.showError("服务器连接异常", t);
            }

            @Override
            public void onComplete() {
                // Success only logs here, because the view was already updated in onNext.
                LogUtils.logDebug("DeviceCodePresenter", "请求成功");
            }
        }));
    }

    @Override
    public void dispose() {
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
