package com.fennovel.xiaobawang.watches.mvp.weather;

public interface IWeatherModel {
    /**
     * 当日
     *
     * @param cityName 城市名
     * @param handler  事件处理
     */
    void queryWeatherToday(String cityName, WeatherEventHandler handler);

    /**
     * 近期
     *
     * @param cityName 城市名
     * @param handler  事件处理
     */
    void queryWeatherRecent(String cityName, WeatherEventHandler handler);

    /**
     * Cancels this model's queued requests and stops pending lookups from chaining further.
     */
    void onStop();
}
