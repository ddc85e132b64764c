package com.fennovel.xiaobawang.watches.view.dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * Date and time picker working on text. It starts from a 12-digit "yyyyMMddHHmm" value and shows
 * wheels for the last wheelCount fields of year, month, day, hour and minute: 4 gives month to
 * minute and 3 gives day to minute. Fields without a wheel keep their value from the text.
 * <p>
 * On confirm, resultTv shows "yyyy-MM-dd HH:mm" and the listener, which may be null, receives
 * "yyyyMMddHHmm". For example 2016-03-07 09:05 is passed as "201603070905".
 */
public class MyDateTimePickerDialog2 extends MyDateTimePickerDialog {
    private OnDateTimeSetListener dateListener;
    private TextView resultTv;

    public interface OnDateTimeSetListener {
        void onDateTimeSet(String date);
    }

    /**
     * @param datetime    "yyyyMMddHHmm"
     * @param wheelCount  1..5 wheels, counted back from the minute
     */
    public MyDateTimePickerDialog2(Context context, OnDateTimeSetListener listener, String datetime,
                                   int wheelCount, TextView resultTv) {
        super(context, null, Integer.parseInt(datetime.substring(0, 4)),
                Integer.parseInt(datetime.substring(4, 6)), Integer.parseInt(datetime.substring(6, 8)),
                Integer.parseInt(datetime.substring(8, 10)), Integer.parseInt(datetime.substring(10, 12)),
                MINUTE - wheelCount + 1, MINUTE);
        this.dateListener = listener;
        this.resultTv = resultTv;
    }

    @Override
    void onDateTimeChosen(int year, int month, int day, int hour, int minute) {
        resultTv.setText(year + "-" + pad(month) + "-" + pad(day) + " " + pad(hour) + ":" + pad(minute));
        if (dateListener != null) {
            dateListener.onDateTimeSet(year + pad(month) + pad(day) + pad(hour) + pad(minute));
        }
    }

    /**
     * Two digits: 7 gives "07".
     */
    private static String pad(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
