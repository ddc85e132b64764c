/*
 * Fills the step-count text, the weather icon and the temperature range inside a given view from
 * values stored in TerminalDefault. Boolean switches decide which of these widgets are shown and
 * how the step text is worded. When weather is wanted but no weather type is stored yet, it asks
 * MapPresenter to sync and leaves the text empty.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.map.MapPresenter;
import com.fennovel.xiaobawang.watches.view.ImageUtils;

import java.util.HashMap;

public class LocationModeHandlerImp1 implements LocationModeHandler {

    /**
     * Keys are weather-type strings and values are drawable ids. The double-brace form creates an
     * anonymous HashMap subclass and fills it for each instance.
     */
    HashMap<String, Integer> mWeatherMap = new HashMap<String, Integer>() {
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
     * The view must contain weather_iv, pedometer_tv and weather_tv, or a findViewById result is
     * null and a later call throws.
     */
    @Override
    public void initLocationMode(Context context, TerminalDefault mTerminalDefault,
                                 MapPresenter mapPresenter, View view, boolean _whe, boolean day_step,
                                 boolean weather, boolean con_read) {

        SimpleDraweeView simpleDraweeView =  view.findViewById(R.id.weather_iv);
        TextView tv_pedometer = view.findViewById(R.id.pedometer_tv);
        TextView tv_temperature = view.findViewById(R.id.weather_tv);

        // Hidden widgets use INVISIBLE, so they keep their layout space. con_read chooses between
        // the labelled form and the suffix form, and a null count shows 0. Example: steps "1200"
        // with con_read false gives "1200步".
        if (day_step && _whe) {
            tv_pedometer.setVisibility(View.VISIBLE);
            String steps = mTerminalDefault.getStepsToday();
            if (con_read) {
                if (steps != null) {
                    tv_pedometer.setText(context.getString(R.string.steps) + ":" + steps);

                } else {
                    tv_pedometer.setText(context.getString(R.string.steps) + "：" + 0);
                }
            } else {
                if (steps != null) {
                    tv_pedometer.setText(steps + "步");
                } else {
                    tv_pedometer.setText(0 + "步");
                }
            }
        } else {
            tv_pedometer.setVisibility(View.INVISIBLE);
        }

        if (_whe&&weather) {
            String weatherType = mTerminalDefault.getWeatherType();
            if (weatherType != null) {
                // A failure building or loading the icon path is printed and swallowed, so the
                // temperature text below is still set.
                try {
                    simpleDraweeView.setImageURI(Uri.parse(ImageUtils.getweatherPicPath(context, weatherType)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Example: low "12" and high "20" give "12~20°C".
                tv_temperature.setText(mTerminalDefault.getLowTemp() + "~" + mTerminalDefault.getHighTemp() + "°C");
                tv_temperature.setClickable(true);
            } else {
                // With no stored weather type yet, the text is cleared, but the icon view still
                // becomes visible below.
                mapPresenter.locationSync();
                tv_temperature.setText("");
            }
            simpleDraweeView.setVisibility(View.VISIBLE);
        } else {
            // Only the text is cleared here; the temperature view's visibility is left as it was.
            tv_temperature.setText("");
            simpleDraweeView.setVisibility(View.INVISIBLE);
        }
    }
}
