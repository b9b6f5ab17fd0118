/*
 * Requests an identifying code for a telephone number and code type through getIdentifyingCode,
 * then passes the string result to a ResultErrorView. Work runs on the IO scheduler with callbacks
 * on the main thread. The observer keeps the subscription it gets in onSubscribe and disposes it
 * itself when the stream completes or fails. The presenter holds no reference to it, so nothing
 * outside can cancel a request.
 */
package com.evtenix.community.login.presenter;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.view.ResultErrorView;
import com.evtenix.community.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ServerRequestPresenter implements ServerRequest{
    private ResultErrorView view;

    public ServerRequestPresenter(ResultErrorView view) {
        this.view = view;
    }

    @Override
    public void execute(String telephone, String type) {
        requestIdentifyingCode(telephone, type);
    }

    private void requestIdentifyingCode(String telephone, String type){
        RetrofitClient.getInstance().getApiService().getIdentifyingCode(telephone, type)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            // Set in onSubscribe, which the Observer contract calls before any other callback.
            Disposable disposable;
            @Override
            public void onNext(Object o) {
                handleResult((BaseHttpResult) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            @Override
            public void onComplete() {
                //unsubscribe
                disposable.dispose();
                // Inside the anonymous observer, getClass() returns the observer's class, not
                // ServerRequestPresenter.
                LogUtils.logDebug(getClass().getSimpleName(), "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
                view.showError("服务器链接异常~", e);
            }

            public void handleResult(BaseHttpResult<String> result) {
                // The string result is delivered through showCodeResult unchanged.
                view.showCodeResult(result);
            }
        });
    }
}
