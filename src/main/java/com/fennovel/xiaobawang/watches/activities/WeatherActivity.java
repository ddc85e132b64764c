/*
 * Shows the weather for the selected terminal's location. On view setup it reads the terminal,
 * fills the title bar, attaches a WeatherPresenter, draws any forecast cached in TerminalDefault,
 * and then asks the presenter for fresh data, by city name or, when there is none, by stored
 * coordinates. Forecast results reach updateHFWeatherData, which parses a JSON forecast list and
 * writes day 0 into the today panel and days 1 to 4 into four forecast slots. A delayed handler
 * message hides the progress indicator after five seconds, even if no result has arrived.
 * mTerminal and mTerminalDefault must be set before the other methods here run.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.bean.HFForecastWeather;
import com.fennovel.xiaobawang.watches.bean.HFNowWeather;
import com.fennovel.xiaobawang.watches.bean.RecentWeather;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.weather.IWeatherView;
import com.fennovel.xiaobawang.watches.mvp.weather.WeatherPresenter;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.ImageUtils;

import common.utils.GsonFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_weather_new)
public class WeatherActivity extends BaseActivity implements IWeatherView {

    @ViewById(R.id.address_tv)
    TextView address_tv;
    @ViewById(R.id.temperature_tv)
    TextView temperature_tv;
    @ViewById(R.id.weather_tv)
    TextView weather_tv;
    @ViewById(R.id.center_weather_iv)
    SimpleDraweeView center_weather_iv;
    @ViewById(R.id.today_tv)
    TextView today_tv;
    @ViewById(R.id.today_iv)
    SimpleDraweeView today_iv;

    @ViewById(R.id.f_one_tv)
    TextView f_one_tv;
    @ViewById(R.id.f_one_iv)
    SimpleDraweeView f_one_iv;

    @ViewById(R.id.f_two_tv)
    TextView f_two_tv;
    @ViewById(R.id.f_two_iv)
    SimpleDraweeView f_two_iv;

    @ViewById(R.id.f_three_tv)
    TextView f_three_tv;
    @ViewById(R.id.f_three_iv)
    SimpleDraweeView f_three_iv;

    @ViewById(R.id.f_four_tv)
    TextView f_four_tv;
    @ViewById(R.id.f_four_iv)
    SimpleDraweeView f_four_iv;

    /**
     * Created in setupView with the terminal id, so refresh and getWeatherFromNet must not run
     * before setupView.
     */
    WeatherPresenter presenter;

    @ViewById(R.id.today_weather_tv)
    TextView today_weather_tv;

    @ViewById(R.id.f_once_weather_tv)
    TextView f_once_weather_tv;

    @ViewById(R.id.f_two_weather_tv)
    TextView f_two_weather_tv;

    @ViewById(R.id.f_three_weather_tv)
    TextView f_three_weather_tv;

    @ViewById(R.id.f_four_weather_tv)
    TextView f_four_weather_tv;

    @ViewById(R.id.title_bar_terminal_icon_iv)
    ImageView title_bar_terminal_icon_iv;

    @ViewById(R.id.title_bar_terminal_name_tv)
    TextView title_bar_terminal_name_tv;

    @ViewById(R.id.title_bar_title_tv)
    TextView title_bar_title_tv;

    @ViewById(R.id.title_bar_right_iv)
    ImageView title_bar_right_iv;

    /**
     * Set in setupView from getTerminal(). Its terminalid keys both TerminalDefault and the
     * presenter, and its userterminalid keys the title-bar info.
     */
    TerminallistResult.Terminal mTerminal;

    /**
     * Per-terminal store that supplies the cached forecast and now JSON, the city name and the
     * coordinates.
     */
    TerminalDefault mTerminalDefault;

    RecentWeather mRecentWeather;

    /**
     * Runs the same fetch as on start-up and shows the progress indicator again.
     */
    @Click(R.id.title_bar_right_iv)
    void refresh() {
        getWeatherFromNet();
    }

    @Click(R.id.title_bar_left_iv)
    void goBackToFront() {
        finish();
    }

    /**
     * setupView queues a delayed what=1 message on this handler.
     */
    MyHandler handler = new MyHandler(WeatherActivity.this);

    /**
     * Hides the progress indicator for any message delivered here before checking what. The
     * delayed what=1 from setupView therefore closes the indicator five seconds after start,
     * whether or not weather has arrived.
     */
    @Override
    protected void handleMessage(Message msg) {
        hideProgress();
        switch (msg.what) {
            case 1:
                if (mRecentWeather != null) {
                }
                break;
        }
    }

    @AfterViews
    void setupView() {
        // getTerminal() must not return null, because its ids are read at once here and in
        // initTitle.
        mTerminal = getTerminal();
        mTerminalDefault = new TerminalDefault(mTerminal.terminalid);

        initTitle();

        presenter = new WeatherPresenter(WeatherActivity.this, mTerminal.terminalid);
        presenter.attachView(this);

        // Reading the cache first lets stored weather appear before the network request.
        // getWeatherFromNet then shows the progress indicator.
        getWeatherFromCache();
        getWeatherFromNet();

        // handleMessage receives this what=1 after 5000 ms and hides the indicator.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Redraws the last saved weather only when both stored strings are present; if either is null,
     * nothing is drawn.
     */
    private void getWeatherFromCache() {
        String HFForecast = mTerminalDefault.getHFForecastWeather();
        String HFNow = mTerminalDefault.getHFNowWeather();
        if (HFForecast == null || HFNow == null) {
            return;
        }
        // Only the now JSON is parsed here, because updateHFWeatherData takes the forecast as raw
        // JSON and parses it itself.
        HFNowWeather nowWeather = GsonFactory.newInstance().fromJson(HFNow, HFNowWeather.class);
        updateHFWeatherData(HFForecast, nowWeather);
    }

    private void getWeatherFromNet() {
        //当前城市非空,则获取与城市对应的天气预报
        showProgress();
        String cityName = mTerminalDefault.getCityName();
        if (!TextUtils.isEmpty(cityName)) {
            presenter.getWeatherFromNet(cityName, "");
        } else {
            //没有城市时按坐标获取，坐标缺失则按北京处理
            double mLat = 39.904983;
            double mLng = 116.427287;
            String lat = mTerminalDefault.getLat();

            // Stored coordinates are integers in millionths of a degree, so a stored "39904983"
            // becomes 39.904983. A null or "0" keeps the default value. Any other non-integer text
            // makes Integer.valueOf throw NumberFormatException, and nothing here catches it.
            if (lat != null && !"0".equals(lat)) {
                mLat = (double) Integer.valueOf(lat) / 1e6;
            }
            String lng = mTerminalDefault.getLng();
            if (lng != null && !"0".equals(lng)) {
                mLng = (double) Integer.valueOf(lng) / 1e6;
            }
            presenter.getRecentWeather(mLat, mLng);
        }
    }

    /**
     * Fills the title bar with the terminal's icon and name from the UserTerminalDefault info, and
     * sets the right button to the refresh image. setupTitleIcon receives the same info, ids and
     * title.
     */
    private void initTitle() {
        UserTerminalDefault userTerminalDefault = new UserTerminalDefault(mTerminal.userterminalid);
        QueryUserTerminalInfoResult.Data data = userTerminalDefault.getInfo();
        Bitmap bitmapIcon = ImageUtils.getImageBitmap(this, mTerminal.terminalid, mTerminal.userterminalid, data.gender);
        title_bar_terminal_icon_iv.setImageBitmap(bitmapIcon);
        title_bar_terminal_name_tv.setText(data.name);
        title_bar_terminal_icon_iv.setVisibility(View.VISIBLE);
        title_bar_terminal_name_tv.setVisibility(View.VISIBLE);
        title_bar_title_tv.setText(getString(R.string.weather_title));
        title_bar_right_iv.setImageResource(R.drawable.reai_weather_refresh_btn);
        setupTitleIcon(data, mTerminal.terminalid, mTerminal.userterminalid, getString(R.string.weather_title));
    }

    @Override
    @UiThread
    public void updateHFWeatherData(String forecast, HFNowWeather now) {
        hideProgress();
        Type type = new TypeToken<ArrayList<HFForecastWeather>>() {
        }.getType();
        ArrayList<HFForecastWeather> forecastWeathers = GsonFactory.newInstance().fromJson(forecast, type);
        if (forecastWeathers != null && forecastWeathers.size() > 0) {
            updateHFForecastData(forecastWeathers);
            // The city label comes from the stored city name, which may be empty when the fetch
            // used coordinates.
            setHFTodayDtatToView(forecastWeathers.get(0), now, mTerminalDefault.getCityName());
        }
    }

    /**
     * Maps a weather type name, as held in RecentWeather.Today.type, to a large background
     * drawable. setTodayView looks names up here. A name that is not in the map gives null, and
     * unboxing that null throws inside that method's try block.
     */
    HashMap<String, Integer> mBWeatherMap = new HashMap<String, Integer>() {
        {
            put("晴", R.drawable.w_b_sunny);
            put("多云", R.drawable.w_b_cloudy);
            put("阴", R.drawable.w_b_overcast);
            put("阵雨", R.drawable.w_b_shower);
            put("雷阵雨", R.drawable.w_b_thundershower);
            put("雷阵雨伴有冰雹", R.drawable.w_b_thundershower_with_hail);
            put("雨夹雪", R.drawable.w_b_sleet);
            put("小雨", R.drawable.w_b_light_rain);
            put("中雨", R.drawable.w_b_moderate_rain);
            put("大雨", R.drawable.w_b_heavy_rain);
            put("暴雨", R.drawable.w_b_storm);
            put("大暴雨", R.drawable.w_b_heavy_storm);
            put("特大暴雨", R.drawable.w_b_severe_storm);
            put("阵雪", R.drawable.w_b_snow_flurry);
            put("小雪", R.drawable.w_b_light_snow);
            put("中雪", R.drawable.w_b_moderate_snow);
            put("大雪", R.drawable.w_b_heavy_snow);
            put("暴雪", R.drawable.w_b_snowstorm);
            put("雾", R.drawable.w_b_foggy);
            put("冻雨", R.drawable.w_b_ice_rain);
            put("沙尘暴", R.drawable.w_b_duststorm);
            put("小到中雨", R.drawable.w_b_light_to_moderate_rain);
            put("中到大雨", R.drawable.w_b_moderate_to_heavy_rain);
            put("大到暴雨", R.drawable.w_b_heavy_rain_to_storm);
            put("暴雨到大暴雨", R.drawable.w_b_storm_to_heavy_storm);
            put("大暴雨到特大暴雨", R.drawable.w_heavy_to_severe_storm);
            put("小到中雪", R.drawable.w_b_light_to_moderate_snow);
            put("中到大雪", R.drawable.w_b_moderate_to_heavy_snow);
            put("大到暴雪", R.drawable.w_b_heavy_snow_to_snowstorm);
            put("浮尘", R.drawable.w_b_dust);
            put("扬沙", R.drawable.w_b_sand);
            put("强沙尘暴", R.drawable.w_b_sandstorm);
            put("霾", R.drawable.w_b_haze);
        }
    };

    /**
     * Turns a yyyy-MM-dd string into the month digits, the localized month word and then the day:
     * characters 5 and 6, then everything from index 8 on. A string shorter than 8 characters
     * throws StringIndexOutOfBoundsException, which the catch in updateHFForecastData absorbs.
     */
    private String getDate(String str) {
        String date = str.substring(5, 7) + getString(R.string.weather_month) + str.substring(8, str.length());
        return date;
    }

    private void setTodayView(RecentWeather.Today data, String city) {
        address_tv.setText(city);
        try {
            center_weather_iv.setBackgroundResource(mBWeatherMap.get(data.type));
            today_weather_tv.setText(data.type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        temperature_tv.setText(data.curTemp);
        weather_tv.setText(data.type);
        today_tv.setText(getString(R.string.today));
    }

    /**
     * Fills forecast slots one to four from list indices 1 to 4, because index 0 belongs to the
     * today panel. Each slot is guarded by the list length, so a three-item list fills only slots
     * one and two and leaves slots three and four showing their old content. A single try covers
     * every slot, so an exception in slot two also leaves slots three and four untouched.
     */
    private void updateHFForecastData(List<HFForecastWeather> data) {
        try {
            int length = data.size();
            if (length > 1) {
                f_one_tv.setText(getDate(data.get(1).date));
                // The forecast slots use the cond n fields (code_n and txt_n), while the today
                // panel uses the d fields. ImageUtils turns the condition code into an image path.
                f_one_iv.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(this, data.get(1).cond.code_n)));
                f_once_weather_tv.setText(data.get(1).cond.txt_n);
            }
            if (length > 2) {
                f_two_tv.setText(getDate(data.get(2).date));
                f_two_iv.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(this, data.get(2).cond.code_n)));
                f_two_weather_tv.setText(data.get(2).cond.txt_n);
            }
            if (length > 3) {
                f_three_tv.setText(getDate(data.get(3).date));
                f_three_iv.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(this, data.get(3).cond.code_n)));
                f_three_weather_tv.setText(data.get(3).cond.txt_n);
            }
            if (length > 4) {
                f_four_tv.setText(getDate(data.get(4).date));
                f_four_iv.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(this, data.get(4).cond.code_n)));
                f_four_weather_tv.setText(data.get(4).cond.txt_n);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The today panel mixes two sources: the condition text and icons come from the forecast's
     * first day, and the temperature comes from the now object. Only the center image and its
     * label are inside the try, so a failure on the later lines propagates to updateHFWeatherData.
     */
    private void setHFTodayDtatToView(HFForecastWeather data, HFNowWeather now, String city) {
        address_tv.setText(city);
        try {
            center_weather_iv.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(this, data.cond.code_d)));
            today_weather_tv.setText(data.cond.txt_d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        temperature_tv.setText(now.tmp);
        weather_tv.setText(data.cond.txt_d);
        today_tv.setText(getString(R.string.today));
        today_iv.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(this, data.cond.code_d)));
    }

    private void setForecastView(List<RecentWeather.Forecast> forecasts) {
    }

    @Override
    public void setCityName(String proName, String cityName) {
    }

    @Override
    public void setTmp(String tmp, String cloudrain, String humid) {
    }

    @Override
    public void setTemp(String curCond, String temp) {
    }

    @Override
    public void setWeatherImg(String path, String weatherType) {
    }

    @Override
    public void setRecentWeather(RecentWeather weather) {
    }

}
