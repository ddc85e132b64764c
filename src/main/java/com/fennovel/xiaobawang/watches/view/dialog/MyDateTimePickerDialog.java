package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.AlarmWheelView;
import com.fennovel.xiaobawang.watches.view.wheelview.NumericWheelAdapter;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;

import java.util.Calendar;

/**
 * Date and time picker built from wheels, one per field from firstField to lastField in the order
 * year, month, day, hour, minute. Fields without a wheel keep the value they were given. The day
 * wheel always holds the days of the chosen month, so February 2016 offers 1..29.
 * <p>
 * This public constructor picks a birthday (year, month and day). The listener always receives
 * all five fields, with the month 1-based.
 */
public class MyDateTimePickerDialog extends Dialog {
    static final int YEAR = 0;
    static final int MONTH = 1;
    static final int DAY = 2;
    static final int HOUR = 3;
    static final int MINUTE = 4;

    /**
     * Range of the year wheel, both ends included.
     */
    static final int START_YEAR = 1900;
    static final int END_YEAR = 2100;

    private static final int[] LABELS = {R.string.location_year, R.string.location_month,
            R.string.location_day, R.string.hour, R.string.minute};

    private OnDateTimeSetListener listener;
    /**
     * Current value of each field, indexed by YEAR..MINUTE. The month is 1-based.
     */
    private final int[] values = new int[5];
    private final int firstField;
    private final int lastField;
    private final AlarmWheelView[] wheels = new AlarmWheelView[5];
    private String watchName;

    public interface OnDateTimeSetListener {
        /**
         * @param month 1..12
         */
        void onDateTimeSet(int year, int month, int day, int hour, int minute);
    }

    /**
     * @param month     0-based, as Calendar.MONTH
     * @param watchName shown in the title with the birthday label; no title when empty
     */
    public MyDateTimePickerDialog(Context context, OnDateTimeSetListener listener, int year, int month,
                                  int day, String watchName) {
        this(context, listener, year, month + 1, day, 0, 0, YEAR, DAY);
        this.watchName = watchName;
    }

    /**
     * @param month 1-based
     */
    MyDateTimePickerDialog(Context context, OnDateTimeSetListener listener, int year, int month, int day,
                           int hour, int minute, int firstField, int lastField) {
        super(context);
        this.listener = listener;
        values[YEAR] = year;
        values[MONTH] = month;
        values[DAY] = day;
        values[HOUR] = hour;
        values[MINUTE] = minute;
        this.firstField = firstField;
        this.lastField = lastField;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_date_time_picker_dialog);
        setDialogAttributes();
        initDialogView();
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog is 30dp narrower than the screen.
        layoutParams.width = outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void initDialogView() {
        if (!TextUtils.isEmpty(watchName)) {
            TextView titleTv = (TextView) findViewById(R.id.date_time_picker_title_tv);
            titleTv.setVisibility(View.VISIBLE);
            MyFrontUtil.initTextViewText(getContext(), titleTv, watchName, getContext().getString(R.string.t_info_birthday));
        }

        LinearLayout wheelsLl = (LinearLayout) findViewById(R.id.date_time_picker_wheels_ll);
        int textSize = DensityUtil.dip2px(getContext(), 18);
        for (int field = firstField; field <= lastField; field++) {
            final int wheelField = field;
            AlarmWheelView wheel = new AlarmWheelView(getContext());
            wheel.setTextSizeAndItemCount(textSize, 5);
            wheel.setLabel(getContext().getString(LABELS[field]));
            // Only the year runs out at its ends; the other fields wrap around.
            wheel.setCyclic(field != YEAR);
            values[field] = Math.max(getMinValue(field), Math.min(values[field], getMaxValue(field)));
            wheel.setAdapter(new NumericWheelAdapter(getMinValue(field), getMaxValue(field)));
            wheel.setCurrentItem(values[field] - getMinValue(field));
            wheel.setOnWheelChangedListener(new AlarmWheelView.OnWheelChangedListener() {
                @Override
                public void onChanged(AlarmWheelView changedWheel, int oldItem, int newItem) {
                    values[wheelField] = getMinValue(wheelField) + newItem;
                    if (wheelField == YEAR || wheelField == MONTH) {
                        updateDayWheel();
                    }
                }
            });
            wheels[field] = wheel;
            wheelsLl.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    field == YEAR ? 1.4f : 1f));
        }

        findViewById(R.id.date_time_picker_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.date_time_picker_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int field = firstField; field <= lastField; field++) {
                    values[field] = getMinValue(field) + wheels[field].getCurrentItem();
                }
                dismiss();
                onDateTimeChosen(values[YEAR], values[MONTH], values[DAY], values[HOUR], values[MINUTE]);
            }
        });
    }

    /**
     * Gives the day wheel the days of the chosen month. A day past the new month's end becomes
     * its last day, e.g. 31 becomes 30 on moving to April.
     */
    private void updateDayWheel() {
        AlarmWheelView dayWheel = wheels[DAY];
        if (dayWheel == null) {
            return;
        }
        int max = getMaxValue(DAY);
        values[DAY] = Math.min(values[DAY], max);
        dayWheel.setAdapter(new NumericWheelAdapter(1, max));
        dayWheel.setCurrentItem(values[DAY] - 1);
    }

    private int getMinValue(int field) {
        switch (field) {
            case YEAR:
                return START_YEAR;
            case MONTH:
            case DAY:
                return 1;
            default:
                return 0;
        }
    }

    private int getMaxValue(int field) {
        switch (field) {
            case YEAR:
                return END_YEAR;
            case MONTH:
                return 12;
            case DAY:
                return getDaysOfMonth(values[YEAR], values[MONTH]);
            case HOUR:
                return 23;
            default:
                return 59;
        }
    }

    /**
     * Number of days in a month given 1-based: (2016, 2) gives 29 and (2015, 2) gives 28.
     */
    static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Runs after the dialog is dismissed by the confirm button, with the month 1-based.
     */
    void onDateTimeChosen(int year, int month, int day, int hour, int minute) {
        if (listener != null) {
            listener.onDateTimeSet(year, month, day, hour, minute);
        }
    }
}
