/*
 * Gets a visitor password or a visitor QR code from a parameter object. Both public methods hand
 * their API call and the matching view callback to request. request shows loading and runs the
 * call on the IO scheduler. On the main thread it hides loading, then passes the result or a
 * network error to the view.
 */
package com.evtenix.community.presenter.password;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.BaseHttpResult;
import com.evtenix.community.bean.GeneratePwdParam;
import com.evtenix.community.view.PasswordView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PasswordPresenterImpl implements PasswordPresenter {
    private final PasswordView view;

    public PasswordPresenterImpl(PasswordView view) {
        this.view = view;
    }

    @Override
    public void generatePassword(GeneratePwdParam param) {
        request(RetrofitClient.getInstance().getApiService().generateDevicePassword(param), view::showPassword);
    }

    @Override
    public void generateQrCode(GeneratePwdParam param) {
        request(RetrofitClient.getInstance().getApiService().getDeviceTempCode(param), view::showQrCode);
    }

    /**
     * Shared by both requests so that loading and error handling stay identical. If the view
     * callback throws, RxJava routes the exception to the error consumer. hideLoading then runs
     * again and the user sees the network error message.
     */
    private void request(Observable<BaseHttpResult<String>> observable, Consumer<BaseHttpResult<String>> onResult) {
        view.showLoading();
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.hideLoading();
                    onResult.accept(result);
                }, e -> {
                    view.hideLoading();
                    view.showError("网络连接异常", e);
                });
    }
}
