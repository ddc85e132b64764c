/*
 * Asks whether to just shut the watch down or to shut it down with a scheduled automatic restart,
 * and reports the choice through Listener. initDialogView seeds the time as the current time plus
 * three minutes. It writes that time as "yyyy-MM-dd HH:mm" into time_tv and as plain digits
 * "yyyyMMddHHmm" into the timeStr field. Tapping the time opens MyDateTimePickerDialog2 seeded
 * with timeStr, and its callback stores the picked value back into timeStr. The sure button then
 * calls schedulePower or justShutDown depending on auto_restart, and always dismisses the dialog.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;
import common.utils.MyLogger;

import java.util.Calendar;

/**
 * 关机设置Dialog
 *
 */

public class ShutDownDialog extends Dialog {
    private ImageView no_select_auto_restart_iv;
    private ImageView select_auto_restart_iv;
    private TextView time_tv;
    /**
     * Digits-only time, first built in initDialogView and then replaced by each picker callback;
     * it is handed back to the picker as its starting value.
     */
    private String timeStr;
    private ImageView lineswitch;
    private boolean isOpen = true;
    private Listener listener;
    private String watchName;
    Context context;
    /**
     * Starts false, so the sure button calls justShutDown unless the user taps
     * select_auto_restart_iv first.
     */
    private boolean auto_restart = false;

    public interface Listener{
        void schedulePower(String time);
        void justShutDown();
    }

    /**
     * context and watchName stay null here; TextUtils.isEmpty(null) is true, so initDialogView
     * skips the title block that would dereference context.
     */
    public ShutDownDialog(Context context, Listener listener){
        super(context);
        this.listener = listener;
    }


    public ShutDownDialog(Context context, String watchname, Listener listener){
        super(context);
        this.context = context;
        this.watchName = watchname;
        this.listener = listener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setDialogAttributes and initDialogView, because every
        // findViewById below needs the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shutdown);
        setDialogAttributes();
        initDialogView();
    }
    /**
     * The dialog width is the screen width minus 30dp; for example, a 1080px screen at density 3
     * gives 1080 - 90 = 990px. The transparent background lets the layout draw its own shape.
     */
    private void setDialogAttributes(){
        Window dialogWindow = getWindow();
        setCanceledOnTouchOutside(false);
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);// 获取屏幕宽、高用
        int dialogWidth = d.widthPixels - DensityUtil.dip2px(getContext(),30);
        lp.width =dialogWidth;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }
    private void initDialogView(){
        time_tv = (TextView) findViewById(R.id.time_tv);
        Calendar ca = Calendar.getInstance();
        long currentMinutes = ca.getTimeInMillis();
        MyLogger.kLog().i("currentMinutes==============:"+currentMinutes);
        // Adds three minutes in milliseconds. Calendar normalizes the fields, so 23:58 on the last
        // day of a year reads back as 00:01 on the first day of the next year.
        currentMinutes += 3*60*1000;
        ca.setTimeInMillis(currentMinutes);
        currentMinutes = ca.getTimeInMillis();
        MyLogger.kLog().i("currentMinutes====change========:"+currentMinutes);

        int mYear = ca.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get 1–12.
        int mMonth = ca.get(Calendar.MONTH )+ 1;
        int mDay = ca.get(Calendar.DATE);
        int mHour = ca.get(Calendar.HOUR_OF_DAY);//时
        int mMinuts = ca.get(Calendar.MINUTE);//分

        StringBuilder timeStr = new StringBuilder();
        StringBuilder timeParamStr = new StringBuilder();

        timeStr.append(mYear);
        timeParamStr.append(mYear);

        // Each helper pads to two digits; for example, month 3, day 5, hour 9 and minute 7 give
        // the display suffix "-03-05 09:07" and the digits suffix "03050907".
        appendTimeStr(timeStr,timeParamStr,mMonth);
        appendTimeStr(timeStr,timeParamStr,mDay);
        appendHour(timeStr,timeParamStr,mHour);
        appendMinute(timeStr,timeParamStr,mMinuts);

        select_auto_restart_iv = (ImageView)  findViewById(R.id.select_auto_restart_iv);
        no_select_auto_restart_iv = (ImageView) findViewById(R.id.no_select_auto_restart_iv);

        // This initial pairing shows the no-restart option as selected, which matches auto_restart
        // being false.
        select_auto_restart_iv.setImageResource(R.drawable.mode_no_select);
        no_select_auto_restart_iv.setImageResource(R.drawable.mode_select);

        // The two images act as a radio pair: each click swaps both icons and sets auto_restart.
        select_auto_restart_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_auto_restart_iv.setImageResource(R.drawable.mode_select);
                no_select_auto_restart_iv.setImageResource(R.drawable.mode_no_select);
                auto_restart = true;
            }
        });
        no_select_auto_restart_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select_auto_restart_iv.setImageResource(R.drawable.mode_no_select);
                no_select_auto_restart_iv.setImageResource(R.drawable.mode_select);
                auto_restart = false;
            }
        });
        this.timeStr = timeParamStr.toString();
        time_tv.setText(timeStr.toString());
        time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker receives the digits string as its start value, plus time_tv. Its
                // callback only updates the timeStr field.
                new MyDateTimePickerDialog2(getContext(), new MyDateTimePickerDialog2.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(String date) {
                       ShutDownDialog.this.timeStr  = date;
                    }
                },ShutDownDialog.this.timeStr,3,time_tv).show();
            }
        });

        findViewById(R.id.sureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(auto_restart){
                    // Passes the text shown in time_tv, in "yyyy-MM-dd HH:mm" form, not the digits
                    // field.
                    listener.schedulePower(time_tv.getText().toString());
                }else{
                    listener.justShutDown();
                }
                dismiss();
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        lineswitch = (ImageView)findViewById(R.id.lineswitch);
        lineswitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isOpen) {
                    isOpen = false;
                    lineswitch.setImageResource(R.drawable.reai_alarm_close_icon);
                } else {
                    isOpen = true;
                    lineswitch.setImageResource(R.drawable.reai_alarm_open_icon);
                }
            }
        });

        // The title is built only when a watch name was given. The name is sent to MyFrontUtil
        // with begin and end strings and the index range 2 to name length + 2.
        if(!TextUtils.isEmpty(watchName)){
            TextView textView = (TextView)findViewById(R.id.title_name_tv);
            MyFrontUtil.initTextViewText(context, textView, watchName,
                    context.getString(R.string.t_m_off_begin),
                    context.getString(R.string.t_m_off_end),
                    2, watchName.length()+2);
        }

    }

    /**
     * Pads a value below 10 with a leading zero. It prefixes "-" in the display string and nothing
     * in the digits string; 12 gives "-12" and "12", and 4 gives "-04" and "04".
     */
    private void appendTimeStr(StringBuilder timeStr,StringBuilder timeParamStr, int parame) {
        if (parame<10) {
            timeStr.append("-0").append(parame);
            timeParamStr.append("0").append(parame);
        } else {
            timeStr.append("-").append(parame);
            timeParamStr.append(parame);
        }
    }

    /**
     * Same padding as appendTimeStr, but with a space separator in the display string.
     */
    private void appendHour(StringBuilder timeStr,StringBuilder timeParamStr, int parame) {
        if (parame<10) {
            timeStr.append(" 0").append(parame);
            timeParamStr.append("0").append(parame);
        } else {
            timeStr.append(" ").append(parame);
            timeParamStr.append(parame);
        }
    }
    /**
     * Same padding with a colon separator, which completes "HH:mm".
     */
    private void appendMinute(StringBuilder timeStr,StringBuilder timeParamStr, int parame) {
        if (parame<10) {
            timeStr.append(":0").append(parame);
            timeParamStr.append("0").append(parame);
        } else {
            timeStr.append(":").append(parame);
            timeParamStr.append(parame);
        }
    }
}
