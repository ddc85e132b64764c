/*
 * Fetches today's and recent weather for a city with HTTP requests on the app's shared Volley
 * queue, parses the JSON replies with Gson and reports each outcome to a WeatherEventHandler.
 * Today's weather takes one request by city name. Recent weather needs a city code, which is
 * looked up once, cached in dict under the city name, and then used for the forecast request.
 * Names starting with 香港 are answered from the bundled hk_weathers table without any network call
 * when the day of month falls in range. Every request is tagged with this model so that onStop can
 * cancel them all and stop a finished lookup from chaining a further request.
 */
package com.fennovel.xiaobawang.watches.mvp.weather;

import android.support.v4.util.SimpleArrayMap;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.bean.CityInfo;
import com.fennovel.xiaobawang.watches.bean.RecentWeather;
import com.fennovel.xiaobawang.watches.bean.Weather;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.BaiduApiRequest;

import common.utils.GsonFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 天气
 */
public class BaiduApiWeatherModel implements IWeatherModel {
    /**
     * Taken from the application, so requests added here run asynchronously and their listeners
     * are called back through Volley.
     */
    private final RequestQueue requestQueue;
    /**
     * Set by onStop and not cleared in this class, so once it is set a lookup reply no longer
     * starts a follow-up weather request.
     */
    private boolean cancelAllTask;
    /**
     * Maps a city name, as the caller passed it and before encoding, to the code the lookup
     * returned; a repeat lookup for the same name overwrites the entry.
     */
    SimpleArrayMap<String, String> dict = new SimpleArrayMap<>();
    /**
     * Twelve JSON records for the 香港 shortcut, indexed by day of month minus 14, so day 14 reads
     * index 0 and day 25 reads index 11; each record parses as Weather.RetData,
     * RecentWeather.Today or RecentWeather.Forecast.
     */
    private String[] hk_weathers = new String[]{"{\"city\":\"香港\",\"h_tmp\":\"25\",\"l_tmp\":\"21\",\"temp\":\"25\",\"weather\":\"阵雨\",\"curTemp\":\"25\",\"type\":\"阵雨\",\"date\":\"2016-04-14\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"27\",\"l_tmp\":\"22\",\"temp\":\"22\",\"weather\":\"阴\",\"curTemp\":\"22\",\"type\":\"阴\",\"date\":\"2016-04-15\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"28\",\"l_tmp\":\"23\",\"temp\":\"24\",\"weather\":\"阴\",\"curTemp\":\"24\",\"type\":\"阴\",\"date\":\"2016-04-16\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"27\",\"l_tmp\":\"21\",\"temp\":\"22\",\"weather\":\"小雨\",\"curTemp\":\"22\",\"type\":\"小雨\",\"date\":\"2016-04-17\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"24\",\"l_tmp\":\"21\",\"temp\":\"22\",\"weather\":\"雷阵雨\",\"curTemp\":\"22\",\"type\":\"雷阵雨\",\"date\":\"2016-04-18\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"24\",\"l_tmp\":\"21\",\"temp\":\"21\",\"weather\":\"阵雨\",\"curTemp\":\"21\",\"type\":\"阵雨\",\"date\":\"2016-04-19\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"25\",\"l_tmp\":\"22\",\"temp\":\"23\",\"weather\":\"多云\",\"curTemp\":\"23\",\"type\":\"多云\",\"date\":\"2016-04-20\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"28\",\"l_tmp\":\"22\",\"temp\":\"24\",\"weather\":\"多云\",\"curTemp\":\"24\",\"type\":\"多云\",\"date\":\"2016-04-21\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"26\",\"l_tmp\":\"23\",\"temp\":\"25\",\"weather\":\"多云\",\"curTemp\":\"25\",\"type\":\"多云\",\"date\":\"2016-04-22\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"27\",\"l_tmp\":\"23\",\"temp\":\"26\",\"weather\":\"多云\",\"curTemp\":\"26\",\"type\":\"多云\",\"date\":\"2016-04-23\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"29\",\"l_tmp\":\"24\",\"temp\":\"29\",\"weather\":\"晴\",\"curTemp\":\"29\",\"type\":\"晴\",\"date\":\"2016-04-24\"}",
            "{\"city\":\"香港\",\"h_tmp\":\"29\",\"l_tmp\":\"25\",\"temp\":\"28\",\"weather\":\"晴\",\"curTemp\":\"28\",\"type\":\"晴\",\"date\":\"2016-04-25\"}"};

    /**
     * Needs the MyApplication singleton to be set up before this model is built.
     */
    public BaiduApiWeatherModel() {
        requestQueue = MyApplication.getInstance().getHttpRequestQueue();
    }

    /**
     * Resolves a city name to its code and caches it, then queries today's weather by code when
     * today is true, or the recent forecast otherwise. A non-zero errNum, a parse failure or a
     * missing retData (caught as an exception) and a network error all end in handler.onError.
     */
    private void queryCityInfo(final String cityName, final WeatherEventHandler handler, final boolean today) {
        String encode = null;
        try {
            // UTF-8 is a charset Java always supports, so the catch below is not reached in
            // practice; encoding keeps non-ASCII names such as 香港 valid in the query string.
            encode = URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://apis.baidu.com/apistore/weatherservice/cityinfo?cityname=" + encode;

        BaiduApiRequest request = new BaiduApiRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    CityInfo cityInfo = new Gson().fromJson(response, CityInfo.class);
                    if (cityInfo.errNum == 0) {
                        // Cached before the cancel check, so a lookup that completes after onStop
                        // still fills dict for later calls.
                        dict.put(cityName, cityInfo.retData.cityCode);
                        // A request added after onStop would miss the earlier cancelAll, so the
                        // chained query is skipped once the flag is set.
                        if (!cancelAllTask) {
                            if (today) {
                                queryWeatherByCityId(cityInfo.retData.cityCode, handler);
                            } else {
                                queryRecentweathersByIdAndName(cityInfo.retData.cityCode, cityName, handler);
                            }
                        }
                    } else {
                        handler.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError();
            }
        });
        // The tag is what lets onStop's cancelAll(this) find and drop this request.
        request.setTag(this);
        requestQueue.add(request);
    }


    /**
     * Fetches today's weather for a known city code, with the same success and onError routing as
     * the lookup.
     */
    private void queryWeatherByCityId(String cityId, final WeatherEventHandler handler) {
        String url = "http://apis.baidu.com/apistore/weatherservice/cityid?cityid=" + cityId;

        BaiduApiRequest request = new BaiduApiRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Weather weather = new Gson().fromJson(response, Weather.class);
                    if (weather.errNum == 0) {
                        handler.onSuccessGetTodayWeather(weather);
                    } else {
                        handler.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError();
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Single request that gets today's weather straight from the name, used whenever the 香港
     * shortcut does not apply.
     */
    private void queryWeatherByCityName(String cityName, final WeatherEventHandler handler) {
        String encode = null;
        try {
            encode = URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://apis.baidu.com/apistore/weatherservice/cityname?cityname=" + encode;
        BaiduApiRequest request = new BaiduApiRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Weather weather = new Gson().fromJson(response, Weather.class);
                    if (weather.errNum == 0) {
                        handler.onSuccessGetTodayWeather(weather);
                    } else {
                        handler.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError();
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * Sends both the encoded name and the code, and passes the parsed RecentWeather to the handler
     * only when errNum is 0.
     */
    private void queryRecentweathersByIdAndName(String cityId, String cityName, final WeatherEventHandler handler) {
        String encode = null;
        try {
            encode = URLEncoder.encode(cityName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "http://apis.baidu.com/apistore/weatherservice/recentweathers?cityname=" + encode + "&cityid=" + cityId;
        BaiduApiRequest request = new BaiduApiRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    RecentWeather recentWeather = new Gson().fromJson(response, RecentWeather.class);
                    if (recentWeather.errNum == 0) {
                        handler.onSuccessGetRecentWeather(recentWeather);
                    } else {
                        handler.onError();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.onError();
            }
        });
        request.setTag(this);
        requestQueue.add(request);
    }

    @Override
    public void queryWeatherToday(String city, WeatherEventHandler handler) {
        // startsWith means any name beginning with 香港 takes this path, not only an exact match.
        if (city.startsWith("香港")) {
            Calendar calendar = Calendar.getInstance();
            // Day 14 gives index 0 and day 25 gives 11; day 26 gives 12 and day 13 gives -1, both
            // out of range, so those days fall through to the network request.
            int date = calendar.get(Calendar.DAY_OF_MONTH) - 14;
            if (date >= 0 && date < hk_weathers.length) {
                // The handler gets a Weather whose retData comes from the table; no other field is
                // set here.
                Weather weather = new Weather();
                weather.retData = GsonFactory.newInstance().fromJson(hk_weathers[date], Weather.RetData.class);
                handler.onSuccessGetTodayWeather(weather);
                return;
            }
        }
        queryWeatherByCityName(city, handler);
    }

    @Override
    public void queryWeatherRecent(String city, WeatherEventHandler handler) {
        if (city.startsWith("香港")) {
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DAY_OF_MONTH) - 14;
            // Forecasts read entries date through date+3, so date must stay below length - 3. That
            // covers days 14 to 22; for example, day 22 gives date 8 and entries 8 to 11. The
            // first forecast is the same entry as today.
            if (date >= 0 && date < hk_weathers.length - 3) {
                RecentWeather recentWeather = new RecentWeather();
                recentWeather.retData = new RecentWeather.RetData();
                recentWeather.retData.city = "香港";
                recentWeather.retData.today = GsonFactory.newInstance().fromJson(hk_weathers[date], RecentWeather.Today.class);
                recentWeather.retData.forecast = new ArrayList<>();
                // Loops from date to date + 3 inclusive, adding four forecast entries.
                for (int i = date; i < date + 4; i++) {
                    RecentWeather.Forecast forecast = GsonFactory.newInstance().fromJson(hk_weathers[i], RecentWeather.Forecast.class);
                    recentWeather.retData.forecast.add(forecast);
                }
                handler.onSuccessGetRecentWeather(recentWeather);
                return;
            }
        }

        // With a cached code the forecast needs one request; without one, the lookup runs with
        // today set to false so that it chains into the forecast query.
        String cityId = dict.get(city);
        if (cityId == null) {
            queryCityInfo(city, handler, false);
        } else {
            queryRecentweathersByIdAndName(cityId, city, handler);
        }
    }

    @Override
    public void onStop() {
        // The flag is set before cancelling so that a lookup reply that still arrives will not
        // queue a new request.
        cancelAllTask = true;
        requestQueue.cancelAll(this);
    }
}
