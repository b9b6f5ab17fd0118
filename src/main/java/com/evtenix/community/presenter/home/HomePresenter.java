/*
 * Presenter for the service page. It fetches the service list, with loading and error feedback,
 * and the advertisements, silently. Both calls run on the IO scheduler and report back to the view
 * on the main thread.
 */
package com.evtenix.community.presenter.home;

import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.view.HomeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 服务页：服务列表和广告
 */
public class HomePresenter {
    private final HomeView view;

    public HomePresenter(HomeView view) {
        this.view = view;
    }

    /** 服务列表 */
    public void refreshServices() {
        view.showLoading();
        RetrofitClient.getInstance().getApiService().getServices()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    view.hideLoading();
                    view.showServices(result);
                }, e -> {
                    view.hideLoading();
                    view.showError("网络连接异常", e);
                });
    }

    /** 广告，失败时不提示 */
    public void loadAll() {
        // No loading indicator here. The empty error consumer swallows failures so the page simply
        // shows no ads. It is still needed, because without an error consumer RxJava raises
        // OnErrorNotImplementedException on failure.
        RetrofitClient.getInstance().getApiService().getAdvertisement()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showAds, e -> {
                });
    }
}
