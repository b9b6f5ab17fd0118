/*
 * Contract with a single call that loads the current weather.
 */
package com.evtenix.community.presenter.weather;

/**
 * 天气
 */
public interface WeatherPresenter {
    void loadWeather();
}
