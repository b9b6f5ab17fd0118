/*
 * Fetches a token string for a user through getToken and gives it to a TokenContract.View. The
 * request runs on the IO scheduler and reports on the main thread, and both success and failure
 * end in showToken, a failure as a result built locally. The subscription is not stored, and
 * dispose() does nothing.
 */
package com.evtenix.community.login.presenter;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.mvp.contract.TokenContract;
import com.evtenix.community.util.LogUtils;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class TokenPresenter implements TokenContract.Presenter {
    private TokenContract.View view;

    public TokenPresenter(TokenContract.View view) {
        this.view = view;
    }

    @Override
    public void fetchToken(String sysUserId) {
        // subscribe with an Observer argument returns void, so the DisposableObserver is not kept
        // anywhere.
        RetrofitClient.getInstance().getApiService().getToken(sysUserId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object o) {
                handleResult((BaseHttpResult) o);
            }

            public void handleResult(BaseHttpResult<String> result) {
                view.showToken(result);
            }

            @Override
            public void onComplete() {
                LogUtils.logDebug("TokenPresenter", "onComplete");
            }

            @Override
            public void onError(Throwable e) {
                // The view has no error callback, so a failed request reaches showToken as a
                // failed result, as a refusal from the server does.
                handleResult(new Gson().fromJson("{\"retCode\":1,\"msg\":\"网络连接异常\"}", BaseHttpResult.class));
            }
        });
    }

    /**
     * Empty: no request is tracked here, so there is nothing to cancel.
     */
    @Override
    public void dispose() {

    }
}
