/*
 * Lets the user choose how often a watch terminal checks the wearer's heart rate and during which
 * daily time window, and turn that periodic check on or off. setupViews builds a Presenter for the
 * terminal and shows cached or default settings through initView. It then asks the presenter for
 * the current settings, and the presenter answers through updateSettings, error and success. The
 * rate bar, the two time pickers and the switch change only mRate, beginTimeStr, endTimeStr and
 * isOpen, and each change redraws the summary line. saveSettings copies those four values into
 * settingInfo and sends it.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.heartrate.IHeartRateSettingView;
import com.fennovel.xiaobawang.watches.mvp.heartrate.Presenter;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.MyToolsTimerPickerDialog2;
import com.fennovel.xiaobawang.watches.view.heartrate.HeartRateBar;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import java.util.Calendar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 心率设置界面
 */
@EActivity(R.layout.activity_heart_rate_setting)
public class HeartRateSettingActivity extends BaseActivity implements IHeartRateSettingView {

    /**
     * Comes from the starting intent. setupViews dereferences it without a check, so the screen
     * must be opened with a terminal.
     */
    @Extra("terminal")
    TerminallistResult.Terminal terminal;

    @ViewById(R.id.begin_time_tv)
    TextView begin_time_tv;

    @ViewById(R.id.end_time_tv)
    TextView end_time_tv;

    @ViewById(R.id.heart_rate_bar)
    HeartRateBar heart_rate_bar;

    @ViewById(R.id.time_period_tv)
    TextView time_period_tv;

    @ViewById(R.id.auto_rate_switch_iv)
    ImageView auto_rate_switch_iv;

    @ViewById(R.id.title_bar_right_iv)
    ImageView title_bar_right_iv;

    /**
     * Runs once the layout's views are bound. The presenter is attached before the query at the
     * end so that the reply can reach this view.
     */
    @AfterViews
    void setupViews() {

        presenter = new Presenter(terminal.terminalid);
        presenter.attachSettingView(this);

        setupTitleIcon(new UserTerminalDefault(terminal.userterminalid).getInfo(),
                terminal.terminalid, terminal.userterminalid, "设置");

        // The save icon comes from the current theme's bg_save_btn attribute. The TypedArray is
        // recycled right after its single entry is read.
        TypedArray typedArray = obtainStyledAttributes(new int[]{R.attr.bg_save_btn});
        title_bar_right_iv.setImageDrawable(typedArray.getDrawable(0));
        typedArray.recycle();

        heart_rate_bar.setOnRateOnchangeListener(new HeartRateBar.RateOnchangeListener() {
            @Override
            public void onChange(int rate) {
                // The bar reports a slot index, not minutes, and rates maps it to minutes: index 3
                // gives 60.
                mRate = HeartRateSettingActivity.this.rates[rate];
                showBottomTextView();
            }
        });

        // When nothing is stored for this terminal, the screen starts at 15 minutes, the whole day
        // from 00:00 to 23:59, and checking off. These values stay until the query result arrives.
        settingInfo = new TerminalDefault(terminal.terminalid).getHeartRateSettings();
        if(settingInfo==null){
            settingInfo = new HeartRateModeQueryResult.Result();
            settingInfo.mode = "15";
            settingInfo.btime = "00:00";
            settingInfo.etime = "23:59";
            settingInfo.heartrateopen = "0";
        }
        initView();

        // updateSettings or error hides this indicator again.
        showProgress();
        presenter.queryHeartRateSettings();
    }

    Presenter presenter;

    int mRate;
    String beginTimeStr;
    String endTimeStr;
    boolean isOpen;

    HeartRateModeQueryResult.Result settingInfo;

    /**
     * Copies settingInfo into the editing fields and the views. mode must hold an integer string,
     * because parseInt throws on anything else. heartrateopen counts as on only when it is exactly
     * "1".
     */
    private void initView() {

        mRate = Integer.parseInt(settingInfo.mode);
        beginTimeStr = settingInfo.btime;
        endTimeStr = settingInfo.etime;
        isOpen = "1".equals(settingInfo.heartrateopen);

        heart_rate_bar.setThumberPosition(getBarThumbPosition(mRate));
        begin_time_tv.setText(beginTimeStr);
        end_time_tv.setText(endTimeStr);
        auto_rate_switch_iv.setSelected(isOpen);

        showBottomTextView();
    }

    /**
     * Searches rates in order for the slot that holds rate. A value not in the list, such as 20,
     * puts the thumb at slot 0 (15 minutes), while mRate stays 20 until the bar is moved.
     */
    private int getBarThumbPosition(int rate) {
        for (int i = 0; i < rates.length; i++) {
            if (rates[i] == rate) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Writes the edited values back into the same settingInfo object that was shown, so fields
     * this screen never edits keep their values from the last query or the cache. mode is sent as
     * a decimal string and the switch as "1" or "0".
     */
    @Click(R.id.title_bar_right_iv)
    void saveSettings() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_saveSettings");
        settingInfo.btime = beginTimeStr;
        settingInfo.etime = endTimeStr;
        settingInfo.mode = "" + mRate;
        settingInfo.heartrateopen = (isOpen ? "1" : "0");
        presenter.updateHeartRateSettings(settingInfo);
        showProgress();
    }

    @Click(R.id.title_back_iv)
    void goFinish() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_back");
        finish();
    }

    /**
     * Seeds the picker with the time currently shown, which must be hours:minutes as written by
     * the picker or the settings. An empty text falls back to the current clock time. The shared
     * hour and minute fields carry these start values into the dialog.
     */
    @Click(R.id.begin_time_tv)
    void setBeginTime() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_setBeginTime");
        String beginTimeStrFromTV = begin_time_tv.getText().toString().trim();

        if (TextUtils.isEmpty(beginTimeStrFromTV)) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            String[] beginTimes = beginTimeStrFromTV.split(":");
            hour = Integer.parseInt(beginTimes[0]);
            minute = Integer.parseInt(beginTimes[1]);
        }

        new MyToolsTimerPickerDialog2(this, new MyToolsTimerPickerDialog2.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int dHour, int dMinutes) {
                // Zero-pads both parts so the text stays HH:mm: 9 and 5 become "09:05". This local
                // hour hides the field of the same name.
                String hour = "" + dHour;
                if (dHour < 10) {
                    hour = "0" + hour;
                }
                String minute = "" + dMinutes;
                if (dMinutes < 10) {
                    minute = "0" + minute;
                }
                beginTimeStr = hour + ":" + minute;
                begin_time_tv.setText(beginTimeStr);
                showBottomTextView();
            }
        }, hour, minute).show();
    }

    /**
     * Works like setBeginTime but reads and writes the end time.
     */
    @Click(R.id.end_time_tv)
    void setEndTime() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_setEndTime");
        String endTimeStrFromTV = end_time_tv.getText().toString().trim();

        if (TextUtils.isEmpty(endTimeStrFromTV)) {
            Calendar calendar = Calendar.getInstance();
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        } else {
            String[] endTimes = endTimeStrFromTV.split(":");
            hour = Integer.parseInt(endTimes[0]);
            minute = Integer.parseInt(endTimes[1]);
        }

        new MyToolsTimerPickerDialog2(this, new MyToolsTimerPickerDialog2.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int dHour, int dMinutes) {
                String hour = "" + dHour;
                if (dHour < 10) {
                    hour = "0" + hour;
                }
                String minute = "" + dMinutes;
                if (dMinutes < 10) {
                    minute = "0" + minute;
                }
                endTimeStr = hour + ":" + minute;
                end_time_tv.setText(endTimeStr);
                showBottomTextView();
            }
        }, hour, minute).show();
    }

    @Click(R.id.auto_rate_switch_iv)
    void openSwitch() {
        MobclickAgent.onEvent(this, "HeartRateSettingAct_auto_rate");

        // Sets the icon to the opposite of the current state and then flips isOpen, so the
        // selected state and the flag stay in step.
        if (isOpen) {
            auto_rate_switch_iv.setSelected(false);
        } else {
            auto_rate_switch_iv.setSelected(true);
        }

        isOpen = !isOpen;
        showBottomTextView();
    }

    /**
     * When checking is on, shows the time window and the interval, with the minutes number in red
     * through Html.fromHtml, for example "*00:00~23:59" followed by 15. When checking is off,
     * shows a fixed notice in a different text color.
     */
    private void showBottomTextView() {
        if (isOpen) {
            String textString = "*" + beginTimeStr + "~" + endTimeStr + ",手表每<font color=\"#ff0000\">" + mRate + "</font>分钟检测一次佩戴者的心率";
            time_period_tv.setText(Html.fromHtml(textString));
            time_period_tv.setTextColor(getResources().getColor(R.color.text1));

        } else {
            time_period_tv.setText("*周期检测心率已关闭");
            time_period_tv.setTextColor(getResources().getColor(R.color.text3));
        }
    }

    /**
     * Start values for the time picker dialog. setBeginTime and setEndTime overwrite them before
     * each use.
     */
    int hour = 0;
    int minute = 0;

    /**
     * Interval choices in minutes, indexed by the heart rate bar's slot. Field initializers run at
     * construction, so this array is filled before setupViews uses it.
     */
    int[] rates = new int[]{15, 30, 45, 60, 90, 120};

    @Override
    public void updateSettings(HeartRateModeQueryResult.Result settings) {
        hideProgress();
        // A null result keeps the cached or default values already on screen.
        if (settings != null) {
            this.settingInfo = settings;
            initView();
        }
    }

    @Override
    public void error() {
        hideProgress();
    }

    @Override
    public void success() {
        hideProgress();
        PromptUtil.toast(this, R.string.set_check_bill_done);
    }


    /**
     * Reattaches the view that onStop detached, so presenter callbacks reach the screen again once
     * it returns to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.attachSettingView(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.disAttachSettingView();
    }
}
