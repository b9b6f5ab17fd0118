/*
 * Implements NetworkRequest by calling getNetwork and passing its string result to a
 * StringResultView, or a fixed message and the error to showError. The request runs on the IO
 * scheduler and reports on the main thread. No loading indicator is shown, and the presenter keeps
 * no handle to the subscription, so a caller cannot cancel it.
 */
package com.evtenix.community.login.presenter;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.view.StringResultView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NetworkRequestPresenter implements NetworkRequest {
    private StringResultView view;

    public NetworkRequestPresenter(StringResultView view) {
        this.view = view;
    }

    @Override
    public void execute(String url, String code) {
        // url is sent as the host argument and code as the port argument of getNetwork.
        requestNetwork(url, code);
    }

    private void requestNetwork(String host, String port){
        RetrofitClient.getInstance().getApiService().getNetwork(host, port)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            Disposable disposable;
            @Override
            public void onNext(Object o) {
                handleResult((BaseHttpResult) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            public void handleResult(BaseHttpResult<String> result) {
                view.showResult(result);
            }

            @Override
            public void onError(Throwable t) {
                // Under the Observer contract onSubscribe runs before onError, so disposable is
                // already set here.
                disposable.dispose();
                view.showError("网络连接异常", t);
            }

            @Override
            public void onComplete() {
                disposable.isDisposed();
            }
        });
    }
}
