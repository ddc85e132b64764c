/*
 * Robolectric tests that drive the watch's alarm screens through the statically imported Session
 * and Ui helpers, as the owner, from the settings screen into the alarm list. The first test adds
 * an alarm (name, hour wheel, minute, all week) and reads its row. It then edits the alarm,
 * switches it off and deletes it. Throughout, alarm_count_tv must fall by one after the add and
 * return to its first value after the delete. The second test takes the network away while
 * flipping a switch, expects the switch to stay on with a no-connection toast, then restores the
 * network and deletes that alarm.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static com.fennovel.xiaobawang.watches.activities.Session.*;
import static com.fennovel.xiaobawang.watches.activities.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The watch's alarms: list, add, edit, switch and delete, from the watch's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    /** A finger drags the wheel up by that many rows, slowly, and lets go. */
    private static void drag(AlarmWheelView wheel, int rows) throws InterruptedException {
        // The row height comes from the wheel by reflection. The finger starts ten rows down so it
        // has room to move up by the requested rows.
        int row = ReflectionHelpers.callInstanceMethod(wheel, "getItemHeight");
        float y = 10 * row;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Each row is covered in four quarter-row moves, 50 ms apart. For rows = 3 that is 12
        // moves, the last at 600 ms and at y minus 3 rows.
        for (int i = 1; i <= rows * 4; i++)
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, MotionEvent.ACTION_MOVE, 10, y - i * row / 4f, 0));
        // The last move comes at rows*200 ms, so this repeats the final position 400 ms later. The
        // finger then lifts 400 ms after that at the same spot, so it is still when released.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, rows * 200 + 400, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, rows * 200 + 800, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        // Gives the wheel half a second to come to rest before callers read its current item.
        Start.settle(0.5);
    }

    @Test
    public void addEditSwitchAndDeleteAnAlarm() throws Exception {
        settings(owner());
        openList("alarm_rl", AlarmActivity.class);
        // This is the count before adding. Saving must lower it by one and deleting must bring it
        // back to this value.
        int free = Integer.parseInt(text("alarm_count_tv"));

        click("add_alarm_ibt");
        await(AlarmSettingActivity.class, 15);
        type("alarm_name_et", "起床");
        // the hour wheel dragged three rows up, the minute wheel set
        AlarmWheelView hours = (AlarmWheelView) Start.view("wheelView_changeMinute");
        // The expected hour is taken before the drag and wraps past midnight; for example, 22 + 3
        // = 25 gives 1.
        int hour = (hours.getCurrentItem() + 3) % 24;
        drag(hours, 3);
        assertEquals(hour, hours.getCurrentItem());
        ((AlarmWheelView) Start.view("wheelView_changeSecond")).setCurrentItem(45);
        click("checkbox_allweek");
        click("save_btn");
        await(AlarmActivity.class, 15);
        until(() -> row(list(), "起床") != null);
        String row = texts(row(list(), "起床"));
        // %02d pads the hour, so 7 must appear as "07:45".
        assertTrue(row, row.contains(String.format("%02d:45", hour)) && row.contains(string(R.string.alarm_allweek))
                && row.contains(string(R.string.alarm_switch_on)));
        assertEquals(String.valueOf(free - 1), text("alarm_count_tv"));

        // edit: the row opens the alarm as saved
        View item = row(list(), "起床");
        // The clicked view's index among the visible children plus the first visible position
        // gives its adapter position.
        list().performItemClick(item, list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
        await(AlarmSettingActivity.class, 15);
        assertEquals("起床", text("alarm_name_et"));
        assertEquals(hour, ((AlarmWheelView) Start.view("wheelView_changeMinute")).getCurrentItem());
        // All week was ticked, so these two clicks untick the weekend. The row below then carries
        // the workday label.
        click("checkbox_saturday");
        click("checkbox_sunday");
        type("alarm_name_et", "上学");
        click("save_btn");
        await(AlarmActivity.class, 15);
        until(() -> row(list(), "上学") != null);
        assertTrue(texts(row(list(), "上学")).contains(string(R.string.alarm_workday)));

        // switch off; the list loaded again shows it off
        ((CheckBox) row(list(), "上学").findViewById(R.id.alarm_checkbox_switch)).performClick();
        Start.settle(0.5);
        // Leaving and reopening the list reloads it, so the off state is read back from what was
        // stored, not from the checkbox just clicked.
        click("title_bar_left_iv");
        await(TerminalSettingActivity_.class, 15);
        openList("alarm_rl", AlarmActivity.class);
        until(() -> row(list(), "上学") != null);
        assertTrue(texts(row(list(), "上学")).contains(string(R.string.alarm_switch_off)));

        // delete after the confirmation
        item = row(list(), "上学");
        // The long-click listener is called directly with the same position arithmetic. Its
        // confirmation dialog is then answered.
        list().getOnItemLongClickListener().onItemLongClick(list(), item,
                list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
        touch(dialog().findViewById(R.id.sureBtn));
        toasted(R.string.delete_success);
        until(() -> String.valueOf(free).equals(text("alarm_count_tv")));
        assertNull(row(list(), "上学"));
    }

    @Test
    public void withoutNetworkTheSwitchGoesBackWithAMessage() throws Exception {
        settings(owner());
        openList("alarm_rl", AlarmActivity.class);
        click("add_alarm_ibt");
        await(AlarmSettingActivity.class, 15);
        type("alarm_name_et", "午睡");
        click("save_btn");
        await(AlarmActivity.class, 15);
        until(() -> row(list(), "午睡") != null);
        CheckBox on = (CheckBox) row(list(), "午睡").findViewById(R.id.alarm_checkbox_switch);
        assertTrue(on.isChecked());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back once the offline check is done.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        on.performClick();
        // The click is refused offline, so the switch must still read on.
        assertTrue(on.isChecked());
        assertEquals(string(R.string.app_no_connection), toast());
        shadowOf(cm).setActiveNetworkInfo(network);

        View item = row(list(), "午睡");
        list().getOnItemLongClickListener().onItemLongClick(list(), item,
                list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
        touch(dialog().findViewById(R.id.sureBtn));
        until(() -> row(list(), "午睡") == null);
    }
}
