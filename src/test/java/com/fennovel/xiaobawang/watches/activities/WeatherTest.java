/*
 * Opens the weather screen for the bound watch and waits until the temperature text is filled in.
 * It then checks the city, today's temperature and sky, and the first forecast day's label and
 * sky. A second test launches the main screen and checks that it shows today's range. Each wait
 * polls the view's text instead of sleeping for a fixed time.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.TextView;

import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

/**
 * Weather where the watch is: the city found for the watch's place (Beijing), today and the
 * coming days, from the stand-in weather API.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Test
    public void todayAndTheComingDays() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        Session.open(WeatherActivity_.class, terminal);
        TextView temperature = (TextView) Start.view("temperature_tv");
        // Polls up to 100 times at 0.1 s, about 10 s in all, and stops as soon as any text
        // appears; if the text is still empty after that, the assertions below fail.
        for (int i = 0; i < 100 && temperature.getText().length() == 0; i++)
            Start.settle(0.1);
        assertEquals("北京市", text("address_tv"));
        assertEquals("20", temperature.getText().toString());
        assertEquals("晴", text("weather_tv"));
        // The expected label follows the machine's clock. On 31 March, for example, tomorrow gives
        // "04", then the month text, then "01".
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertEquals(String.format("%02d", tomorrow.getMonthValue()) + Start.top().getString(com.fennovel.xiaobawang.watches.R.string.weather_month)
                + String.format("%02d", tomorrow.getDayOfMonth()), text("f_one_tv"));
        assertEquals("多云", text("f_once_weather_tv"));
        assertEquals("小雨", text("f_three_weather_tv"));
    }

    @Test
    public void theMainScreenShowsTodaysRange() throws Exception {
        Session.boundWatch();
        // as login ends: the main screen opens
        Start.launch(Session.intent(MainActivity_.class));
        TextView range = (TextView) Start.view("weather_tv");
        // Waits for the range the same way the weather screen waits for its temperature.
        for (int i = 0; i < 100 && range.getText().length() == 0; i++)
            Start.settle(0.1);
        assertEquals("12~24°C", range.getText().toString());
    }

    private static String text(String id) {
        return ((TextView) Start.view(id)).getText().toString();
    }
}
