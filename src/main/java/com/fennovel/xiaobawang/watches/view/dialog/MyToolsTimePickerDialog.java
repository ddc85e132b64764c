package com.fennovel.xiaobawang.watches.view.dialog;

import android.content.Context;

/**
 * Date picker for the watch's date: year, month and day wheels without a title. The listener
 * receives the month 1-based, and hour and minute as 0.
 */
public class MyToolsTimePickerDialog extends MyDateTimePickerDialog {

    /**
     * @param month 0-based, as Calendar.MONTH
     */
    public MyToolsTimePickerDialog(Context context, OnDateTimeSetListener listener, int year, int month, int day) {
        super(context, listener, year, month + 1, day, 0, 0, YEAR, DAY);
    }
}
