/*
 * Exercises the whole life of a quiet period as the owner, using the list screen, the editing
 * screen, the list's switch and its long-press delete. The free-slot counter is read first and
 * checked after each add and delete. Helpers such as period, row, list, texts, await and until
 * come statically from Session.
 */
package com.fennovel.xiaobawang.watches.activities;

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

/** Quiet periods in class time: list, add, edit, switch and delete, from the watch's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SilenceTest {

    @Test
    public void addEditSwitchAndDeleteAPeriod() throws Exception {
        settings(owner());
        openList("silence_btn", SilenceActivity.class);
        // The counter shows free slots, so adding one period lowers it by one and deleting
        // restores it.
        int free = Integer.parseInt(text("alarm_count_tv"));

        click("add_silence_ibt");
        await(SilenceSettingActivity.class, 15);
        // an end not after the start is refused
        period(14, 30, 14, 30);
        click("save_btn");
        assertEquals(string(R.string.endtime_later_than_starttime), toast());
        // An end one minute before the start is refused too, so the end must be strictly later.
        period(15, 0, 14, 59);
        click("save_btn");
        assertEquals(string(R.string.endtime_later_than_starttime), toast());
        // After a refusal the editing screen stays open.
        assertTrue(Start.top() instanceof SilenceSettingActivity);
        period(9, 5, 10, 40);
        click("save_btn");
        await(SilenceActivity.class, 15);
        // The list fills after returning, so the test waits for the row before reading it.
        until(() -> row(list(), "09:05") != null);
        String row = texts(row(list(), "09:05"));
        // A new period is shown with the workday repeat and switched on.
        assertTrue(row, row.contains("10:40") && row.contains(string(R.string.alarm_workday))
                && row.contains(string(R.string.alarm_switch_on)));
        assertEquals(String.valueOf(free - 1), text("alarm_count_tv"));

        // edit: the row opens the period as saved
        View item = row(list(), "09:05");
        // The click position is the adapter position: the child's index plus the first visible
        // position, so child 0 with row 3 first on screen is position 3.
        list().performItemClick(item, list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
        await(SilenceSettingActivity.class, 15);
        // The end wheels' indexes equal the saved 10:40, so hour and minute wheels here index from
        // zero.
        assertEquals(10, ((AlarmWheelView) Start.view("wheelView_changeHour2")).getCurrentItem());
        assertEquals(40, ((AlarmWheelView) Start.view("wheelView_changeMinute2")).getCurrentItem());
        // The repeat is switched to all week, and the reopened list shows this.
        click("checkbox_allweek");
        period(9, 5, 11, 0);
        click("save_btn");
        await(SilenceActivity.class, 15);
        until(() -> row(list(), "11:00") != null);
        assertTrue(texts(row(list(), "11:00")).contains(string(R.string.alarm_allweek)));

        // switch off; the list loaded again shows it off
        ((CheckBox) row(list(), "11:00").findViewById(R.id.alarm_checkbox_switch)).performClick();
        // Settling lets the switch take effect before the screen is left.
        Start.settle(0.5);
        click("title_bar_left_iv");
        await(TerminalSettingActivity_.class, 15);
        // Reopening the list loads it again, so the off state shown is the saved one.
        openList("silence_btn", SilenceActivity.class);
        until(() -> row(list(), "11:00") != null);
        assertTrue(texts(row(list(), "11:00")).contains(string(R.string.alarm_switch_off)));

        // delete after the confirmation
        longClick(row(list(), "11:00"));
        // The delete happens only after the confirmation dialog's sure button is touched.
        touch(dialog().findViewById(R.id.sureBtn));
        toasted(R.string.delete_success);
        // The counter returns to the value read at the start.
        until(() -> String.valueOf(free).equals(text("alarm_count_tv")));
        assertNull(row(list(), "11:00"));
    }
}
