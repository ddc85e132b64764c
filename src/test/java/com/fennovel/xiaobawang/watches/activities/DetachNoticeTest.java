/*
 * Runs the detach notice screens from the watch's settings: the list screen with its free-slot
 * counter, and the setting screen where a period is entered. Each step changes something through
 * the UI and then checks the result in the list rows or the counter, waiting with until() for
 * server round trips. The test finds rows by their start or end time text, so the edit step
 * depends on the add step before it.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.view.AlarmWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennovel.xiaobawang.watches.activities.Session.*;
import static com.fennovel.xiaobawang.watches.activities.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Detach notices: list, add, edit, switch and delete, from the watch's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class DetachNoticeTest {

    @Test
    public void addEditSwitchAndDeleteAPeriod() throws Exception {
        settings(owner());
        openList("detach_rl", DetachNoticeActivity.class);
        // The counter holds free slots: it drops to free - 1 after the add and must return to free
        // after the delete.
        int free = Integer.parseInt(text("alarm_count_tv"));

        click("add_alarm_ibt");
        await(DetachNoticeSettingActivity.class, 15);
        // an end not after the start is refused
        period(14, 30, 14, 30);
        click("save_btn");
        assertEquals(string(R.string.endtime_later_than_starttime), toast());
        period(15, 0, 14, 59);
        click("save_btn");
        assertEquals(string(R.string.endtime_later_than_starttime), toast());
        assertTrue(Start.top() instanceof DetachNoticeSettingActivity);
        period(9, 5, 10, 40);
        click("save_btn");
        await(DetachNoticeActivity.class, 15);
        // Waits for the saved row, which appears once the list has reloaded.
        until(() -> row(list(), "09:05") != null);
        String row = texts(row(list(), "09:05"));
        assertTrue(row, row.contains("10:40") && row.contains(string(R.string.alarm_workday))
                && row.contains(string(R.string.alarm_switch_on)));
        assertEquals(String.valueOf(free - 1), text("alarm_count_tv"));

        // edit: the row opens the period as saved
        View item = row(list(), "09:05");
        // The position is the child's index plus the first visible position, which is its adapter
        // position.
        list().performItemClick(item, list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
        await(DetachNoticeSettingActivity.class, 15);
        // The end wheels open at items 10 and 40, matching the saved end of 10:40.
        assertEquals(10, ((AlarmWheelView) Start.view("wheelView_changeHour2")).getCurrentItem());
        assertEquals(40, ((AlarmWheelView) Start.view("wheelView_changeMinute2")).getCurrentItem());
        // Switching to every day should change the row's repeat text to alarm_allweek.
        click("checkbox_allweek");
        period(9, 5, 11, 0);
        click("save_btn");
        await(DetachNoticeActivity.class, 15);
        until(() -> row(list(), "11:00") != null);
        assertTrue(texts(row(list(), "11:00")).contains(string(R.string.alarm_allweek)));

        // switch off; the list pulled down loads again from the server and shows it off
        ((CheckBox) row(list(), "11:00").findViewById(R.id.alarm_checkbox_switch)).performClick();
        Start.settle(0.5);
        // A drag from y = 10 to y = 1210 in 13 moves of 100 px goes past the pull threshold, and
        // the release starts the refresh.
        list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 1210; y += 100)
            list().dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(0, 1300, MotionEvent.ACTION_UP, 100, 1210, 0));
        // The refreshing text must show at once; the wait below then covers the reload from the
        // server.
        assertTrue(texts(list()).contains(string(R.string.pull_refresh_refreshing)));
        until(() -> !texts(list()).contains(string(R.string.pull_refresh_refreshing)) && row(list(), "11:00") != null);
        // After the reload the row reads the switch state from the server, so the off state was
        // saved there and not only on screen.
        assertTrue(texts(row(list(), "11:00")).contains(string(R.string.alarm_switch_off)));

        // delete after the confirmation
        longClick(row(list(), "11:00"));
        touch(dialog().findViewById(R.id.sureBtn));
        toasted(R.string.delete_success);
        // The counter goes back to its starting value once the deletion is done.
        until(() -> String.valueOf(free).equals(text("alarm_count_tv")));
        assertNull(row(list(), "11:00"));
    }
}
