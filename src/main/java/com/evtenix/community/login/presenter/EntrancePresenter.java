/*
 * Loads the entrance list for a user and community and hands it to an EntranceContract.View. Each
 * loadEntrances call shows the loading indicator, runs the request on the IO scheduler and
 * delivers callbacks on the Android main thread. Every subscription goes into one
 * CompositeDisposable, so dispose() cancels all requests started so far.
 */
package com.evtenix.community.login.presenter;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.EntranceBean;
import com.evtenix.community.mvp.contract.EntranceContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class EntrancePresenter implements EntranceContract.Presenter {
    private EntranceContract.View view;
    /**
     * Once dispose() has run, this composite disposes anything added later straight away, so a
     * loadEntrances call made afterwards is cancelled as soon as it is added, after showLoading
     * has already run.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public EntrancePresenter(EntranceContract.View view) {
        this.view = view;
    }

    @Override
    public void loadEntrances(String sysUserId, String communityId) {
        view.showLoading();
        disposables.add(RetrofitClient.getInstance().getApiService().getAccessEntrances(sysUserId, communityId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                // The cast is unchecked: only BaseHttpResult is checked at runtime, not its list
                // element type.
                handleResult((BaseHttpResult) o);
            }

            public void handleResult(BaseHttpResult<ArrayList<EntranceBean>> result) {
                view.hideLoading();
                view.showEntrances(result);
            }

            @Override
            public void onError(Throwable e) {
                view.hideLoading();
                view.showError("服务器连接异常", e);
            }

            @Override
            public void onComplete() {
                view.hideLoading();
            }
        }));
    }

    /**
     * Cancels the requests in flight, so no callback reaches the view afterwards.
     */
    @Override
    public void dispose() {
        disposables.dispose();
    }
}
