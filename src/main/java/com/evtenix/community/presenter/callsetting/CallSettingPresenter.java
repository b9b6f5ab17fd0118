/*
 * Loads and submits voice-call recipient settings for a house over the API. Both requests take the
 * same path: show loading, run the call on the IO scheduler, deliver on the main thread, then hide
 * loading and pass either the result or a network error to the view. Each subscription goes into
 * one CompositeDisposable. dispose can then cancel every pending request, and the owner should
 * call it when the view goes away.
 */
package com.evtenix.community.presenter.callsetting;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.bean.CallSettingsBean;
import com.evtenix.community.mvp.contract.CallSettingsContract;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 语音呼叫接收人设置
 */
public class CallSettingPresenter implements CallSettingsContract.Presenter {
    private final CallSettingsContract.View view;
    /**
     * A disposed CompositeDisposable disposes anything added later at once, so a request made
     * after dispose never reaches the view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public CallSettingPresenter(CallSettingsContract.View view) {
        this.view = view;
    }

    /** 提交接收人设置 */
    @Override
    public void submitCallSettings(ArrayList<CallSettingsBean> callSettingsBeanArrayList) {
        view.showLoading();
        disposables.add(RetrofitClient.getInstance().getApiService().updateCallSettings(callSettingsBeanArrayList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.hideLoading();
                    view.showCallResult(result);
                }, e -> {
                    view.hideLoading();
                    view.showError("网络连接异常", e);
                }));
    }

    /** 按房屋id查询接收人设置 */
    @Override
    public void requestCallResult(String id) {
        view.showLoading();
        disposables.add(RetrofitClient.getInstance().getApiService().getCallSettings(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.hideLoading();
                    view.showCallSettings(result);
                }, e -> {
                    view.hideLoading();
                    view.showError("网络连接异常", e);
                }));
    }

    @Override
    public void dispose() {
        // Cancels in-flight requests. Disposal is final, so this presenter cannot issue working
        // requests afterwards.
        disposables.dispose();
    }
}
