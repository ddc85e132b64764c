package com.fennovel.xiaobawang.watches.mvp.weather;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.fennovel.xiaobawang.watches.bean.HFForecastWeather;
import com.fennovel.xiaobawang.watches.bean.HFNowWeather;
import com.fennovel.xiaobawang.watches.bean.RecentWeather;
import com.fennovel.xiaobawang.watches.bean.Weather;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.Presenter;
import com.fennovel.xiaobawang.watches.mvp.geocode.AMapGeocodeModel;
import com.fennovel.xiaobawang.watches.mvp.geocode.GeocodeEventHandler;

import common.utils.GsonFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 一台手表的天气：坐标先逆地理编码为城市名，再按城市查询。
 * Today's weather goes to setTmp and setWeatherImg; the recent weather is stored in
 * TerminalDefault in the HF form the weather screen reads back, then handed to
 * updateHFWeatherData.
 */
public class WeatherPresenter implements Presenter<IWeatherView>, WeatherEventHandler {

    private final String terminalid;
    private final TerminalDefault terminalDefault;
    private final IWeatherModel model = new BaiduApiWeatherModel();
    private final AMapGeocodeModel todayGeocodeModel;
    private final AMapGeocodeModel recentGeocodeModel;
    private IWeatherView view;

    public WeatherPresenter(Context context, String terminalid) {
        this.terminalid = terminalid;
        terminalDefault = new TerminalDefault(terminalid);
        todayGeocodeModel = new AMapGeocodeModel(new CityHandler(true));
        recentGeocodeModel = new AMapGeocodeModel(new CityHandler(false));
    }

    public String getTerminalid() {
        return terminalid;
    }

    /**
     * 当日天气（按坐标）
     */
    public void getTodayWeather(double latitude, double longitude) {
        todayGeocodeModel.regeocodeSearch(latitude, longitude);
    }

    /**
     * 近期天气（按坐标）
     */
    public void getRecentWeather(double latitude, double longitude) {
        recentGeocodeModel.regeocodeSearch(latitude, longitude);
    }

    /**
     * 近期天气（按城市名）. The model looks the city id up itself, so cityId is not sent.
     */
    public void getWeatherFromNet(String cityName, String cityId) {
        model.queryWeatherRecent(cityName, this);
    }

    public void onStop() {
        model.onStop();
        todayGeocodeModel.onStop();
        recentGeocodeModel.onStop();
    }

    @Override
    public void attachView(IWeatherView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void onSuccessGetTodayWeather(Weather weather) {
        if (view != null) {
            view.setTmp(weather.retData.l_tmp, weather.retData.h_tmp, terminalid);
            view.setWeatherImg(weather.retData.weather, terminalid);
        }
    }

    /**
     * Today becomes entry 0 of the forecast list, followed by the coming days. The weather text
     * serves as both text and icon name, for day and night alike.
     */
    @Override
    public void onSuccessGetRecentWeather(RecentWeather recentWeather) {
        HFNowWeather now = new HFNowWeather();
        now.tmp = recentWeather.retData.today.curTemp;
        List<HFForecastWeather> days = new ArrayList<>();
        days.add(toHFForecast(null, recentWeather.retData.today.type));
        for (RecentWeather.Forecast forecast : recentWeather.retData.forecast) {
            days.add(toHFForecast(forecast.date, forecast.type));
        }
        String forecastJson = GsonFactory.newInstance().toJson(days);
        terminalDefault.setHFForecastWeather(forecastJson);
        terminalDefault.setHFNowWeather(GsonFactory.newInstance().toJson(now));
        if (view != null) {
            view.updateHFWeatherData(forecastJson, now);
        }
    }

    private static HFForecastWeather toHFForecast(String date, String type) {
        HFForecastWeather day = new HFForecastWeather();
        day.date = date;
        day.cond = new HFForecastWeather.Cond();
        day.cond.code_d = type;
        day.cond.code_n = type;
        day.cond.txt_d = type;
        day.cond.txt_n = type;
        return day;
    }

    /**
     * Failures leave the cached weather on screen.
     */
    @Override
    public void onError() {
    }

    /**
     * Turns a reverse-geocode result into a city name, stores it for the terminal and queries the
     * weather. Municipalities have no city in the address, so the province is used for them.
     */
    private class CityHandler implements GeocodeEventHandler {
        private final boolean today;

        CityHandler(boolean today) {
            this.today = today;
        }

        @Override
        public void onRegeocodeAMap(int rCode, RegeocodeResult regeocodeResult) {
            if (rCode != 0) {
                return;
            }
            RegeocodeAddress address = regeocodeResult.getRegeocodeAddress();
            String city = TextUtils.isEmpty(address.getCity()) ? address.getProvince() : address.getCity();
            if (TextUtils.isEmpty(city)) {
                return;
            }
            terminalDefault.setCityName(city);
            if (view != null) {
                view.setCityName(city, terminalid);
            }
            if (today) {
                model.queryWeatherToday(city, WeatherPresenter.this);
            } else {
                model.queryWeatherRecent(city, WeatherPresenter.this);
            }
        }

        @Override
        public void onGeocodeAMap(int rCode, GeocodeResult geocodeResult) {
        }
    }
}
