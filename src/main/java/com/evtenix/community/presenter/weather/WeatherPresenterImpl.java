/*
 * Requests today's weather from the weather endpoint of the configured server, passing the city
 * and today's date. It hands the response to the view, or null on any failure, so the view must
 * handle null.
 */
package com.evtenix.community.presenter.weather;

import com.evtenix.community.CommunityApplication;
import com.evtenix.community.api.RetrofitClient;
import com.evtenix.community.view.WeatherView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 从服务端weather接口获取当天天气，失败时交给界面null
 */
public class WeatherPresenterImpl implements WeatherPresenter {
    /** 城市不指定，由服务端决定 */
    private static final String CITY = "";
    private final WeatherView view;

    public WeatherPresenterImpl(WeatherView view) {
        this.view = view;
    }

    @Override
    public void loadWeather() {
        // The date comes from the device clock in the default time zone, formatted as yyyy-MM-dd.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // The full URL is the stored server address, which ends in "/ils/", plus "weather".
        // Changing the server URL in AppPreferences also moves where weather is fetched.
        RetrofitClient.getInstance().getApiService()
                .getWeather(CommunityApplication.getPreferences().getServerUrl() + "weather", CITY, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showWeather, e -> view.showWeather(null));
    }
}
