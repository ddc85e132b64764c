package com.fennovel.xiaobawang.watches.mvp.weather;

import com.fennovel.xiaobawang.watches.bean.RecentWeather;
import com.fennovel.xiaobawang.watches.bean.Weather;

public interface WeatherEventHandler {
    void onSuccessGetTodayWeather(Weather weather);

    void onSuccessGetRecentWeather(RecentWeather recentWeather);

    /**
     * BaiduApiWeatherModel calls this for a non-zero errNum, an unparsable response or a network
     * error.
     */
    void onError();

}
