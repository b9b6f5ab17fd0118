/*
 * Implements VersionCheck by calling getVersion and passing the version result to a VersionView.
 * The request runs on the IO scheduler and reports on the main thread. The observer keeps the
 * subscription from onSubscribe and disposes it on completion or failure. A failure is not
 * reported to the view, so showVersion is its only callback.
 */
package com.evtenix.community.login.presenter;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.VersionBean;
import com.evtenix.community.view.VersionView;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VersionCheckPresenter implements VersionCheck {
    private VersionView view;

    public VersionCheckPresenter(VersionView view) {
        this.view = view;
    }

    @Override
    public void checkVersion() {
        RetrofitClient.getInstance().getApiService().getVersion().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            private Disposable disposable;

            @Override
            public void onNext(Object o) {
                handleResult((BaseHttpResult) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            public void handleResult(BaseHttpResult<VersionBean> result) {
                view.showVersion(result);
            }

            @Override
            public void onError(Throwable e) {
                // onSubscribe runs before onError, so disposable is set; no view method is called
                // on this path.
                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
            }
        });
    }
}
