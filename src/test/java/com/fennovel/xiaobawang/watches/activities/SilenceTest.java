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

import static com.fennovel.xiaobawang.watches.activities.LoggedIn.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Quiet periods in class time: list, add, edit, switch and delete, from the watch's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SilenceTest {

    private static ListView list() {
        return (ListView) Start.view("alarm_listview");
    }

    private static void open() throws Exception {
        assertEquals(View.VISIBLE, Start.view("silence_btn").getVisibility());
        click("silence_btn");
        until(SilenceActivity.class);
        waitFor(() -> text("alarm_count_tv").length() > 0);
    }

    private static void period(int h1, int m1, int h2, int m2) {
        ((AlarmWheelView) Start.view("wheelView_changeHour")).setCurrentItem(h1);
        ((AlarmWheelView) Start.view("wheelView_changeMinute")).setCurrentItem(m1);
        ((AlarmWheelView) Start.view("wheelView_changeHour2")).setCurrentItem(h2);
        ((AlarmWheelView) Start.view("wheelView_changeMinute2")).setCurrentItem(m2);
    }

    private static void longClick(View item) {
        list().getOnItemLongClickListener().onItemLongClick(list(), item,
                list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
    }

    @Test
    public void addEditSwitchAndDeleteAPeriod() throws Exception {
        settings(owner());
        open();
        int free = Integer.parseInt(text("alarm_count_tv"));

        click("add_silence_ibt");
        until(SilenceSettingActivity.class);
        // an end not after the start is refused
        period(14, 30, 14, 30);
        click("save_btn");
        assertEquals(string(R.string.endtime_later_than_starttime), toast());
        period(15, 0, 14, 59);
        click("save_btn");
        assertEquals(string(R.string.endtime_later_than_starttime), toast());
        assertTrue(Start.top() instanceof SilenceSettingActivity);
        period(9, 5, 10, 40);
        click("save_btn");
        until(SilenceActivity.class);
        waitFor(() -> row(list(), "09:05") != null);
        String row = texts(row(list(), "09:05"));
        assertTrue(row, row.contains("10:40") && row.contains(string(R.string.alarm_workday))
                && row.contains(string(R.string.alarm_switch_on)));
        assertEquals(String.valueOf(free - 1), text("alarm_count_tv"));

        // edit: the row opens the period as saved
        View item = row(list(), "09:05");
        list().performItemClick(item, list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
        until(SilenceSettingActivity.class);
        assertEquals(10, ((AlarmWheelView) Start.view("wheelView_changeHour2")).getCurrentItem());
        assertEquals(40, ((AlarmWheelView) Start.view("wheelView_changeMinute2")).getCurrentItem());
        click("checkbox_allweek");
        period(9, 5, 11, 0);
        click("save_btn");
        until(SilenceActivity.class);
        waitFor(() -> row(list(), "11:00") != null);
        assertTrue(texts(row(list(), "11:00")).contains(string(R.string.alarm_allweek)));

        // switch off; the list loaded again shows it off
        ((CheckBox) row(list(), "11:00").findViewById(R.id.alarm_checkbox_switch)).performClick();
        Start.settle(0.5);
        click("title_bar_left_iv");
        until(TerminalSettingActivity_.class);
        open();
        waitFor(() -> row(list(), "11:00") != null);
        assertTrue(texts(row(list(), "11:00")).contains(string(R.string.alarm_switch_off)));

        // delete after the confirmation
        longClick(row(list(), "11:00"));
        touch(dialog().findViewById(R.id.sureBtn));
        toasted(R.string.delete_success);
        waitFor(() -> String.valueOf(free).equals(text("alarm_count_tv")));
        assertNull(row(list(), "11:00"));
    }
}
