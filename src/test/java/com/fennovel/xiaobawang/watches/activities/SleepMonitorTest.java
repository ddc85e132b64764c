/*
 * Checks the sleep monitor against the seeded night. It opens the monitor from the heart-rate
 * screen, waits for the data, and checks each total and the sleep and wake times. It then steps to
 * the day before and back, while the next-day arrow stays disabled on today. A second test opens
 * an offline watch and expects zero values. waitForNight polls at most 100 short settles for the
 * 06:50 wake time, and text reads a TextView by its id.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sleep: the sleep monitor, opened from the heart-rate screen, shows a night's phases
 * and totals and steps between days. The seeded night: awake 21:30-22:00, light 22:00-23:10, deep
 * 23:10-02:00, light 02:00-03:00, deep 03:00-05:30, awake 05:30-05:50, light 05:50-06:50.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepMonitorTest {

    @Test
    public void aNightFromTheHeartRateScreenAndTheDayBefore() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        Session.open(HeartRateActivity_.class, terminal);
        Session.click("sleep_monitor_tv");
        assertTrue(Start.top() instanceof SleepMonitorActivity_);
        waitForNight();
        // Deep is 23:10-02:00 (2h50) plus 03:00-05:30 (2h30), which is 5h20. Light is 70 + 60 + 60
        // minutes, which is 3h10. Full is 5h20 + 3h10, which is 8h30. Awake is 30 + 20, which is
        // 50 minutes.
        assertEquals("05时20分", text("deep_sleep_time_tv"));
        assertEquals("03时10分", text("shallow_sleep_time_tv"));
        assertEquals("08时30分", text("full_sleep_time_tv"));
        assertEquals("50分", text("wide_awake_time_tv"));
        // Falling asleep is the end of the first awake phase, and waking up is the end of the last
        // light phase.
        assertEquals("22:00", text("fall_asleep_time_tv"));
        assertEquals("06:50", text("wake_up_time_tv"));
        // There is no next day after today, so its arrow is disabled.
        assertFalse(Start.view("right_iv_btn").isEnabled());

        // the day before: its own date on the bar, and the way back to today opens
        Session.click("left_iv_btn");
        // The expected label is built from yesterday's calendar date. The month gets plus one
        // because Calendar.MONTH counts from zero.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(day.get(Calendar.YEAR) + Start.top().getString(R.string.location_year) + (day.get(Calendar.MONTH) + 1)
                + Start.top().getString(R.string.location_month) + day.get(Calendar.DAY_OF_MONTH)
                + Start.top().getString(R.string.location_day), text("locus_today_btn"));
        assertTrue(Start.view("right_iv_btn").isEnabled());
        // This gives the previous day's load time to finish before stepping forward. The wait does
        // not fail if 06:50 never appears.
        waitForNight();
        Session.click("right_iv_btn");
        assertEquals(Start.top().getString(R.string.today), text("locus_today_btn"));
        assertFalse(Start.view("right_iv_btn").isEnabled());
    }

    @Test
    public void aWatchWithoutSleepDataShowsZeros() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch(Session.OFFLINE);
        Session.open(SleepMonitorActivity_.class, terminal);
        // The wait ends once the wake-up text is filled, or after 100 settles.
        for (int i = 0; i < 100 && text("wake_up_time_tv").isEmpty(); i++)
            Start.settle(0.1);
        // With no sleep data, times read 00:00 and durations read 00分.
        assertEquals("00:00", text("wake_up_time_tv"));
        assertEquals("00分", text("full_sleep_time_tv"));
    }

    private static void waitForNight() throws InterruptedException {
        // The wait is bounded and asserts nothing; the checks that follow fail if the night never
        // loaded.
        for (int i = 0; i < 100 && !text("wake_up_time_tv").equals("06:50"); i++)
            Start.settle(0.1);
    }

    private static String text(String id) {
        return ((TextView) Start.view(id)).getText().toString();
    }
}
