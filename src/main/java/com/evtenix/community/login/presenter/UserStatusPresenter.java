/*
 * Queries a user's status through flushUserStatus with the user id and equipment number and hands
 * the user result to a UserStatusContract.View. Work runs on the IO scheduler and reports on the
 * main thread. The observer disposes its own subscription when the stream completes or fails. A
 * failure reaches no view method, so the view is called only on success.
 */
package com.evtenix.community.login.presenter;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.User;
import com.evtenix.community.mvp.contract.UserStatusContract;
import com.evtenix.community.util.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UserStatusPresenter implements UserStatusContract.Presenter {

    private UserStatusContract.View view;

    public UserStatusPresenter(UserStatusContract.View view) {
        this.view = view;
    }

    @Override
    public void queryUserStatus(String userId, String equipmentNo, String userCode) {
        requestUserStatus(userId, equipmentNo, userCode);
    }

    private void requestUserStatus(String userId, String equipmentNo, String userCode) {
        RetrofitClient.getInstance().getApiService().flushUserStatus(userId, equipmentNo)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            // Assigned in onSubscribe, which runs before onNext, onError and onComplete, so the
            // dispose calls below find it set.
            private Disposable disposable;

            @Override
            public void onNext(Object o) {
                // The cast checks only BaseHttpResult at runtime, not its User type argument.
                handleResult((BaseHttpResult) o);
            }

            @Override
            public void onSubscribe(Disposable d) {
                this.disposable = d;
            }

            public void handleResult(BaseHttpResult<User> result) {
                view.showUserStatus(result);
            }

            @Override
            public void onError(Throwable e) {
                disposable.dispose();
            }

            @Override
            public void onComplete() {
                disposable.dispose();
                LogUtils.logInfo("queryUserStatus", "onComplete");
            }
        });
    }
}
