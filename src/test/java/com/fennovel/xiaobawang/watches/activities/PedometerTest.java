/*
 * Opens RPedometerActivity_ for a watch bound by Session.boundWatch, which stores it as 140 cm and
 * 35 kg. The test then compares the screen with values worked out by PedometerUtils from those
 * numbers and 6230 steps, so the expectations follow the app's own formulas. It also covers a
 * watch with no step data, whose fields stay empty and whose bars stay at zero.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.mvp.pedometer.PedometerUtils;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Steps: today's steps, calories and distance and the last seven days, from the stand-in
 * watch platform's daily step counts (6230 on every day of the seeded online watch).
 */
@RunWith(RobolectricTestRunner.class)
public class PedometerTest {

    @Test
    public void todayAndTheLastSevenDays() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        Session.open(RPedometerActivity_.class, terminal);
        TextView calorie = (TextView) Start.view("calorie_tv");
        // The calorie text fills in only once the platform's answer arrives, so the test waits up
        // to 100 × 0.1 s for it.
        for (int i = 0; i < 100 && calorie.getText().length() == 0; i++)
            Start.settle(0.1);
        // the bound watch is 140 cm and 35 kg
        assertEquals("" + PedometerUtils.getCalorie(140, 35, 6230), calorie.getText().toString());
        // The distance is cut, not rounded, to one decimal: for example 4.37 becomes 43 as an int,
        // then 4.3 as a float.
        assertEquals("" + (int) (PedometerUtils.getDistance(140, 6230) * 10) / 10F, ((TextView) Start.view("distance_tv")).getText().toString());
        // The seven bars are named step_progressbar_01 to step_progressbar_07.
        for (int day = 1; day <= 7; day++)
            assertEquals(6230, ((ProgressBar) Start.view("step_progressbar_0" + day)).getProgress());
    }

    @Test
    public void aWatchWithoutStepsShowsNone() throws Exception {
        // The offline seeded watch has no readings.
        TerminallistResult.Terminal terminal = Session.boundWatch(Session.OFFLINE);
        Session.open(RPedometerActivity_.class, terminal);
        // There is nothing to wait for here, so a fixed run stands in for the load before checking
        // that nothing was filled in.
        Start.settle(1.5);
        assertEquals("", ((TextView) Start.view("calorie_tv")).getText().toString());
        assertEquals(0, ((ProgressBar) Start.view("step_progressbar_07")).getProgress());
    }
}
