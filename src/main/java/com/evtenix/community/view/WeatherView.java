/*
 * Callback contract for weather results; implementers must handle a null bean.
 */
package com.evtenix.community.view;

import com.evtenix.community.bean.WeatherBean;

/**
 * 天气结果，失败时为null
 */
public interface WeatherView {
    void showWeather(WeatherBean bean);
}
