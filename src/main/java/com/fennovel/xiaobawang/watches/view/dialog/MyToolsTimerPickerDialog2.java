package com.fennovel.xiaobawang.watches.view.dialog;

import android.content.Context;

import java.util.Calendar;

/**
 * Time picker with hour (0..23) and minute (0..59) wheels. The listener also receives today's
 * date, which has no wheel.
 */
public class MyToolsTimerPickerDialog2 extends MyDateTimePickerDialog {

    public MyToolsTimerPickerDialog2(Context context, OnDateTimeSetListener listener, int hour, int minute) {
        super(context, listener, Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH), hour, minute, HOUR, MINUTE);
    }
}
