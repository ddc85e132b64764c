/*
 * Drives the watch-time screen as the owner: sets a time and then a date through the shared
 * date-time picker, submits, and checks the datetime the platform double received. The pick helper
 * walks the picker's wheel container in view order. It sets each AlarmWheelView to its value's
 * index, presses OK, and settles before the next step reads the screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.view.AlarmWheelView;
import com.fennovel.xiaobawang.watches.view.dialog.MyDateTimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.WatchPlatform;

import static com.fennovel.xiaobawang.watches.activities.Session.*;
import static org.junit.Assert.assertEquals;

/** The watch's date and time, set with the pickers, from the "watch time" row of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SetWatchTimeTest {

    /** Turns the picker's wheels (their first values: firsts) to the values, in their order, and confirms. */
    private static void pick(int[] firsts, int... values) throws InterruptedException {
        // Values and firsts are matched to wheels by counting only AlarmWheelView children, so
        // other views in the container are skipped. Each array needs one entry per wheel, or
        // indexing fails.
        Dialog picker = dialog();
        ViewGroup wheels = picker.findViewById(R.id.date_time_picker_wheels_ll);
        int n = 0;
        for (int i = 0; i < wheels.getChildCount(); i++) {
            View wheel = wheels.getChildAt(i);
            if (wheel instanceof AlarmWheelView) {
                ((AlarmWheelView) wheel).setCurrentItem(values[n] - firsts[n]);
                n++;
            }
        }
        picker.findViewById(R.id.date_time_picker_ok_tv).performClick();
        Start.settle(0.1);
    }

    @Test
    public void theTimePickedReachesTheWatch() throws Exception {
        settings(owner());
        openSetting("set_time_rl", SetWatchTimeActivity.class);

        click("time_tv");
        pick(new int[]{0, 0}, 7, 5);
        assertEquals("07:05", text("time_tv"));
        click("date_tv");
        // The year wheel starts at the dialog's START_YEAR, read by reflection, so the year index
        // can be computed without hard-coding it.
        int firstYear = ReflectionHelpers.getStaticField(MyDateTimePickerDialog.class, "START_YEAR");
        pick(new int[]{firstYear, 1, 1}, 2027, 3, 9);
        assertEquals("2027-03-09", text("date_tv"));

        // The earlier record is cleared, so the value read after submitting can only come from
        // this submit.
        WatchPlatform.TOLD.remove(TERMINAL + "/setdatetime");
        click("submit_bt");
        toasted(R.string.main_operate_success);
        // The sent value joins the date and time fields as they were shown, with a space between
        // them.
        assertEquals("2027-03-09 07:05", WatchPlatform.TOLD.get(TERMINAL + "/setdatetime").get("datetime").getAsString());
    }
}
