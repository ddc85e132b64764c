/*
 * Checks the heart rate screens for a watch from Session.boundWatch, each opened for that terminal
 * with Session.open. The first test reads the day's three seeded readings as list rows and chart
 * points, measures once more to get a fourth row, then sets periodic measuring to every 120
 * minutes on the settings screen and reads it back after reopening. The second test measures on an
 * offline watch and finds no row, and the third points the shared server address at another port
 * during a save and waits for the progress indicator to go. waitFor polls the list's adapter until
 * the expected row count turns up.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.socket.ServerAddress;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.chatline.MyLineChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Heart rate: a day's readings as chart and list, measuring now, and the periodic
 * measuring mode and times, through the stand-in watch platform.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateTest {

    @Test
    public void readingsMeasureNowAndSettings() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        Activity screen = Session.open(HeartRateActivity_.class, terminal);
        assertTrue(screen instanceof HeartRateActivity_);

        // the day's three seeded readings, in the list and as chart points
        RecyclerView list = (RecyclerView) Start.view("recyclerView");
        waitFor(list, 3);
        MyLineChartView chart = (MyLineChartView) Start.view("chart");
        // The first chart line holds one point per reading, and the first point's x of 8 goes with
        // the first row's 08:00:00.
        assertEquals(3, chart.getLineChartData().getLines().get(0).getValues().size());
        assertEquals(8f, chart.getLineChartData().getLines().get(0).getValues().get(0).getX(), 0.01f);
        // A RecyclerView has no child rows until it is measured and laid out; measure(0, 0) passes
        // UNSPECIFIED specs, and the 480 by 800 layout gives the rows room so getChildAt(0)
        // returns the first one.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("82", ((TextView) list.getChildAt(0).findViewById(R.id.heart_rate_tv)).getText().toString());
        assertEquals("08:00:00", ((TextView) list.getChildAt(0).findViewById(R.id.time_tv)).getText().toString());

        // measure now: the watch answers with its reading, which joins today's list
        Session.click("heart_rate_btn_iv");
        // The notice toast is checked right after the tap, with no wait.
        assertEquals(screen.getString(R.string.auto_heart_rate_notice), ShadowToast.getTextOfLatestToast());
        // One more row, going from 3 to 4, is the watch's answer to the measurement.
        waitFor(list, 4);

        // the mode and times: the server's settings show, a change is saved and read back
        Session.click("title_bar_right_iv");
        assertTrue(Start.top() instanceof HeartRateSettingActivity_);
        // The settings screen fills its times from the server, so the begin time is awaited before
        // anything is read.
        Session.until(() -> text("begin_time_tv").equals("08:00"));
        assertEquals("08:00", ((TextView) Start.view("begin_time_tv")).getText().toString());
        assertEquals("20:00", ((TextView) Start.view("end_time_tv")).getText().toString());
        // periodic measuring on, every 120 minutes (the bar's last stop), saved and read back
        if (!Start.view("auto_rate_switch_iv").isSelected())
            Session.click("auto_rate_switch_iv");
        View bar = Start.view("heart_rate_bar");
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the bar's full width and half its height lands on the bar's last
        // stop; down time and event time are the same uptime value.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth(), bar.getHeight() / 2f, 0));
        // The period label follows the bar at once, before anything is saved.
        assertTrue(text("time_period_tv").contains("120"));
        Session.click("title_bar_right_iv");
        Session.until(() -> screen.getString(R.string.set_check_bill_done).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(screen.getString(R.string.set_check_bill_done), ShadowToast.getTextOfLatestToast());
        // Going back and opening the settings again makes the screen load the saved values from
        // the server instead of keeping what was just set.
        Session.back();
        Session.click("title_bar_right_iv");
        Session.until(() -> text("time_period_tv").contains("120"));
        assertTrue(Start.view("auto_rate_switch_iv").isSelected());
        assertEquals("*08:00~20:00,手表每120分钟检测一次佩戴者的心率", text("time_period_tv"));
    }

    @Test
    public void measureNowOnAnOfflineWatchAddsNoReading() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch(Session.OFFLINE);
        Session.open(HeartRateActivity_.class, terminal);
        RecyclerView list = (RecyclerView) Start.view("recyclerView");
        Session.click("heart_rate_btn_iv");
        // The wait is a fixed settle, since no row is expected to arrive and there is nothing to
        // poll for.
        Start.settle(1);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void savingWithoutTheServerEndsTheWait() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        BaseActivity screen = (BaseActivity) Session.open(HeartRateSettingActivity_.class, terminal);
        // The save is tried only after the screen's initial load has ended its progress.
        Session.until(() -> !screen.isProgressShow());
        ServerAddress server = Session.server();
        int port = server.port;
        // The port is changed on the object Session.server() returns and put back in finally, so
        // it is restored even when the wait fails.
        server.port = 1;
        try {
            Session.click("title_bar_right_iv");
            // The test passes only if the progress indicator goes away within the limit although
            // the save cannot complete.
            Session.until(() -> !screen.isProgressShow(), 10);
        } finally {
            server.port = port;
        }
    }

    private static String text(String id) {
        return ((TextView) Start.view(id)).getText().toString();
    }

    /**
     * Polls up to 100 times with a 0.1 settle between checks, then asserts the exact count, so too
     * many rows fail as well as too few.
     */
    static void waitFor(RecyclerView list, int rows) throws InterruptedException {
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < rows; i++)
            Start.settle(0.1);
        assertEquals(rows, list.getAdapter().getItemCount());
    }
}
