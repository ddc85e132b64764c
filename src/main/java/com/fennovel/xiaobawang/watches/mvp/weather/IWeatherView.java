/*
 * Callbacks that a weather screen implements to show temperatures, the city, forecasts and the
 * current status; each value arrives as a plain string or a weather bean.
 */
package com.fennovel.xiaobawang.watches.mvp.weather;

import com.fennovel.xiaobawang.watches.bean.HFNowWeather;
import com.fennovel.xiaobawang.watches.bean.RecentWeather;

public interface IWeatherView {
    void setTmp(String minTmp, String maxTmp, String curTmp);

    void setTemp(String temperatureTime, String temperature);

    void setCityName(String cityName, String cityId);

    void setRecentWeather(RecentWeather recentWeather);

    void setWeatherImg(String weatherStatus, String weatherType);

    void updateHFWeatherData(String cityName, HFNowWeather hfNowWeather);
}
