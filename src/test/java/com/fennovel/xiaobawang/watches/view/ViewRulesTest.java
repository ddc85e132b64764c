/*
 * Checks the app's own widgets on a bare activity with the app's theme, without any server. Views
 * are measured and laid out by hand, and gestures are built as raw MotionEvents and passed
 * straight to onTouchEvent. A shared clock spaces these events a second apart. Listeners record
 * into local lists or arrays, so each test compares the whole sequence of callbacks, not just the
 * final state.
 */
package com.fennovel.xiaobawang.watches.view;

import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.dialog.MyDateTimePickerDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyDateTimePickerDialog2;
import com.fennovel.xiaobawang.watches.view.gesturelock.GestureLockView;
import com.fennovel.xiaobawang.watches.view.heartrate.HeartRateBar;
import com.fennovel.xiaobawang.watches.view.wheelview.NumericWheelAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import common.utils.DensityUtil;
import common.zxing.ZxingUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules of the app's own views that the alarm, quiet-time, birthday, gesture-lock, heart-rate,
 * list and QR code screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    /**
     * A new activity per test, used as the context for every view and dialog.
     */
    private AppCompatActivity activity;
    /**
     * Event clock in milliseconds, starting at 0 in each test's instance and only ever increased
     * by touch.
     */
    private long eventTime;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Applies the app's theme before any of the test's views are created from this context.
        activity.setTheme(R.style.AppTheme);
    }

    @Test
    public void nameFilterReplacesAndDeletesWholeSelections() {
        EditText name = new EditText(activity);
        name.setFilters(new InputFilter[]{new MyInputFilter()});
        name.setText("abcdefghijkl");
        // Replacing the whole 12-character text with one character must let that character
        // through.
        name.getText().replace(0, 12, "x");
        assertEquals("x", name.getText().toString());
        name.setText("abcdefghijkl");
        // Deleting a leading selection keeps the rest untouched.
        name.getText().delete(0, 3);
        assertEquals("defghijkl", name.getText().toString());
    }

    @Test
    public void wheelShowsPaddedNumbersAndWrapsOnlyWhenCyclic() {
        // Items are zero-based from the range start: index 5 of 0..59 is "05", padded to two
        // digits, and index 60 is past the end, so it gives null.
        NumericWheelAdapter minutes = new NumericWheelAdapter(0, 59);
        assertEquals(60, minutes.getItemsCount());
        assertEquals("05", minutes.getItem(5));
        assertEquals("59", minutes.getItem(59));
        assertNull(minutes.getItem(60));
        assertEquals("1900", new NumericWheelAdapter(1900, 2100).getItem(0));

        AlarmWheelView hours = wheel(new NumericWheelAdapter(0, 23), true);
        // On a cyclic 24-item wheel, positions wrap: 25 becomes 1, and -1 becomes 23.
        hours.setCurrentItem(25);
        assertEquals(1, hours.getCurrentItem());
        hours.setCurrentItem(-1);
        assertEquals(23, hours.getCurrentItem());
        final List<String> changes = new ArrayList<>();
        hours.setOnWheelChangedListener(new AlarmWheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(AlarmWheelView wheel, int oldItem, int newItem) {
                changes.add(oldItem + ">" + newItem);
            }
        });
        // Dragging up one row brings in the next item: after 23 comes 0 again.
        drag(hours, -1);
        assertEquals(0, hours.getCurrentItem());
        drag(hours, 1);
        assertEquals(23, hours.getCurrentItem());
        assertEquals(Arrays.asList("23>0", "0>23"), changes);

        AlarmWheelView year = wheel(new NumericWheelAdapter(1900, 2100), false);
        // The non-cyclic wheel for 1900..2100 has 201 items, so 500 clamps to the last index, 200.
        // Dragging past either end leaves the item where it is.
        year.setCurrentItem(500);
        assertEquals(200, year.getCurrentItem());
        drag(year, -1);
        assertEquals(200, year.getCurrentItem());
        year.setCurrentItem(-3);
        assertEquals(0, year.getCurrentItem());
        drag(year, 1);
        assertEquals(0, year.getCurrentItem());

        // A shorter range keeps the current item inside it: day 31 becomes 30.
        AlarmWheelView day = wheel(new NumericWheelAdapter(1, 31), true);
        day.setCurrentItem(30);
        // With index 30 no longer existing in 1..30, the wheel moves to the last index, 29.
        day.setAdapter(new NumericWheelAdapter(1, 30));
        assertEquals(29, day.getCurrentItem());
    }

    @Test
    public void birthdayPickerOffersTheDaysOfTheChosenMonth() {
        final int[] chosen = new int[5];
        MyDateTimePickerDialog dialog = new MyDateTimePickerDialog(activity, new MyDateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                chosen[0] = year;
                chosen[1] = month;
                chosen[2] = day;
                chosen[3] = hour;
                chosen[4] = minute;
            }
        }, 2016, 0, 31, "");
        dialog.show();
        // Runs the main looper so that the dialog's show and first layout take place before its
        // views are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup wheels = (ViewGroup) dialog.findViewById(R.id.date_time_picker_wheels_ll);
        assertEquals(3, wheels.getChildCount());
        AlarmWheelView yearWheel = (AlarmWheelView) wheels.getChildAt(0);
        AlarmWheelView monthWheel = (AlarmWheelView) wheels.getChildAt(1);
        AlarmWheelView dayWheel = (AlarmWheelView) wheels.getChildAt(2);
        assertEquals(30, dayWheel.getCurrentItem());

        // 31 January 2016, then February of the leap year keeps its 29th, and 2017 has only 28 days.
        drag(monthWheel, -1);
        assertEquals(28, dayWheel.getCurrentItem());
        drag(yearWheel, -1);
        assertEquals(27, dayWheel.getCurrentItem());
        dialog.findViewById(R.id.date_time_picker_ok_tv).performClick();
        // The listener gets the month one-based (2 for February) and the day as a number, while
        // the wheels work in zero-based indexes.
        assertEquals("[2017, 2, 28, 0, 0]", Arrays.toString(chosen));
    }

    @Test
    public void textPickerGivesBackTheDigitsItWasGiven() {
        TextView result = new TextView(activity);
        final String[] chosen = new String[1];
        MyDateTimePickerDialog2 dialog = new MyDateTimePickerDialog2(activity, new MyDateTimePickerDialog2.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(String date) {
                chosen[0] = date;
            }
        }, "201603070905", 3, result);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.date_time_picker_wheels_ll)).getChildCount());
        dialog.findViewById(R.id.date_time_picker_ok_tv).performClick();
        assertEquals("201603070905", chosen[0]);
        // The same digits are written into the given TextView as a date and time with separators.
        assertEquals("2016-03-07 09:05", result.getText().toString());
    }

    @Test
    public void gestureLockReportsTheTouchedPointsInOrder() {
        GestureLockView lock = new GestureLockView(activity);
        lock.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        lock.layout(0, 0, 300, 300);
        final List<String> results = new ArrayList<>();
        lock.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String gesture) {
                results.add(success + ":" + gesture);
            }
        });
        // A Z that passes point 2 a second time; then a path of only three points.
        touchPoints(lock, 1, 2, 3, 2, 5, 7, 8, 9);
        touchPoints(lock, 4, 5, 6);
        assertEquals(Arrays.asList("true:1235789", "false:"), results);
    }

    @Test
    public void heartRateBarReportsEachNewNearestStop() {
        HeartRateBar bar = new HeartRateBar(activity);
        bar.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, 600, bar.getMeasuredHeight());
        final List<Integer> stops = new ArrayList<>();
        bar.setOnRateOnchangeListener(new HeartRateBar.RateOnchangeListener() {
            @Override
            public void onChange(int rate) {
                stops.add(rate);
            }
        });
        // Six stops between the thumb's radius (10dp) from either end.
        float left = DensityUtil.dip2px(activity, 10);
        // Six stops spread evenly: at a density of 1, left is 10 px and step is 116 px, so stop k
        // sits at 10 + 116k.
        float step = (600 - 2 * left) / 5;
        // One third of a step past stop 2, so stop 2 is nearest. The move to a third of a step
        // before it keeps stop 2, and no second report is expected.
        touch(bar, MotionEvent.ACTION_DOWN, left + 2 * step + step / 3, 10);
        touch(bar, MotionEvent.ACTION_MOVE, left + 2 * step - step / 3, 10);
        // Points beyond either end land on the outermost stops, 5 and 0.
        touch(bar, MotionEvent.ACTION_MOVE, 700, 10);
        touch(bar, MotionEvent.ACTION_MOVE, -50, 10);
        assertEquals(Arrays.asList(2, 5, 0), stops);
    }

    @Test
    public void pullingTheListDownFarEnoughRefreshesIt() {
        PullRefreshListView list = new PullRefreshListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.setCanRefresh(true);
        final int[] refreshes = new int[1];
        list.setPullRefreshListener(new PullRefreshListView.PullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore() {
            }
        });
        // The header is 60dp and the finger travels twice as far as the header shows.
        int header = DensityUtil.dip2px(activity, 60);
        // Moving the finger by one header height shows only half the header, which is not enough
        // to refresh.
        pull(list, header);
        assertEquals(0, refreshes[0]);
        // Moving by twice the header plus 10 px shows the header plus 5 px, so exactly one refresh
        // is expected.
        pull(list, header * 2 + 10);
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void qrCodeDecodesBackToItsText() throws Exception {
        // A round trip: the app's encoder draws the code, and ZXing's own reader must read the
        // same text back from its pixels.
        Bitmap code = ZxingUtil.create2DCode("862609030123456");
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("862609030123456", new QRCodeReader().decode(image).getText());
    }

    private AlarmWheelView wheel(NumericWheelAdapter adapter, boolean cyclic) {
        AlarmWheelView wheel = new AlarmWheelView(activity);
        wheel.setAdapter(adapter);
        wheel.setCyclic(cyclic);
        // Five visible rows; drag relies on this when it splits the measured height into five.
        wheel.setTextSizeAndItemCount(20, 5);
        // Unspecified specs let the wheel choose its own size from the text size and row count;
        // there is no layout step.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return wheel;
    }

    /**
     * Drags a five-row wheel by the given number of rows, downwards when positive, slowly enough
     * not to fling.
     */
    private void drag(AlarmWheelView wheel, int rows) {
        // One row is a fifth of the height. Positive rows move the finger down, which brings in
        // the previous item (0 to 23); negative rows bring in the next.
        float dy = rows * wheel.getMeasuredHeight() / 5f;
        // Starts in the middle row, so a drag of one row stays inside the wheel.
        float y = wheel.getMeasuredHeight() / 2f;
        touch(wheel, MotionEvent.ACTION_DOWN, 10, y);
        touch(wheel, MotionEvent.ACTION_MOVE, 10, y + dy);
        touch(wheel, MotionEvent.ACTION_UP, 10, y + dy);
    }

    /**
     * Touches the numbered points (1..9, row by row on the 300×300 lock) in one stroke.
     */
    private void touchPoints(GestureLockView lock, int... points) {
        for (int i = 0; i < points.length; i++) {
            // Point numbers are one-based. Index % 3 gives the column and index / 3 the row, each
            // 100 px wide and centred at 50, 150 or 250: point 5 is touched at (150, 150).
            int index = points[i] - 1;
            touch(lock, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    50 + 100 * (index % 3), 50 + 100 * (index / 3));
        }
        int last = points[points.length - 1] - 1;
        // The stroke ends where its last point is, so lifting the finger adds no new point.
        touch(lock, MotionEvent.ACTION_UP, 50 + 100 * (last % 3), 50 + 100 * (last / 3));
    }

    private void pull(PullRefreshListView list, int distance) {
        touch(list, MotionEvent.ACTION_DOWN, 100, 50);
        // The move is split into halfway and full steps, which shows the list a drag that grows
        // over time.
        touch(list, MotionEvent.ACTION_MOVE, 100, 50 + distance / 2);
        touch(list, MotionEvent.ACTION_MOVE, 100, 50 + distance);
        touch(list, MotionEvent.ACTION_UP, 100, 50 + distance);
    }

    /**
     * One touch event a second after the last, so no move is fast enough to fling.
     */
    private void touch(View view, int action, float x, float y) {
        eventTime += 1000;
        // Every event shares a down time of 0. Only the event time advances, so each move is a
        // full second after the previous one.
        MotionEvent event = MotionEvent.obtain(0, eventTime, action, x, y, 0);
        // Calls onTouchEvent directly, which bypasses dispatch and any interception by parents.
        view.onTouchEvent(event);
        // Returns the event to MotionEvent's pool once the view has handled it.
        event.recycle();
    }
}
