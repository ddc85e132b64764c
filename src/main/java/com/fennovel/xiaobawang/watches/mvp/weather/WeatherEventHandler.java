package com.fennovel.xiaobawang.watches.mvp.weather;

import com.fennovel.xiaobawang.watches.bean.RecentWeather;
import com.fennovel.xiaobawang.watches.bean.Weather;

public interface WeatherEventHandler {
    void onSuccessGetTodayWeather(Weather weather);

    void onSuccessGetRecentWeather(RecentWeather recentWeather);

    /**
     * BaiduApiWeatherModel calls this for a non-zero errNum or an unparsable response.
     */
    void onError();

}
