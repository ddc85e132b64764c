/*
 * Lets the user pick a date and time and sends them to the server as the watch's time. The date
 * string is kept as yyyy-MM-dd and the time as HH:mm, and both start from the phone clock. Each
 * picker parses its string back into numbers to seed the dialog and writes a padded string back
 * when a value is chosen. Submit joins the two strings and sends them with the terminal id through
 * a NetworkModel, which is forwarded the activity's onStop.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.SetWatchTimeParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;
import com.fennovel.xiaobawang.watches.view.dialog.MyToolsTimePickerDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MyToolsTimerPickerDialog2;
import com.umeng.analytics.MobclickAgent;

import common.utils.PromptUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SetWatchTimeActivity extends BaseActivity implements View.OnClickListener {
    private Button mSubmit_bt;
    private TextView mDate_tv;
    private TextView mTime_tv;
    private NetworkModel networkModel;

    /**
     * These two strings are the shared state between the pickers, the screen and the submit
     * request.
     */
    private String mTimeStr;//格式：00:00
    private String mdateStr;//格式：2016-10-10

    //时间
    int yearInit = 0;
    /**
     * These fields, together with yearInit, are scratch seeds for the dialogs and are recomputed
     * each time a dialog opens; monthInit is zero-based, as Calendar uses.
     */
    int monthInit = 0;
    int dayInit = 0;
    int hour = 0;
    int minute = 0;

    private TerminallistResult.Terminal terminal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_watch_time);
        terminal = getTerminal();
        networkModel = new NetworkModel();
        initView();
    }

    @Override
    protected void onStop() {
        // Forwards every stop of this screen to networkModel.
        super.onStop();
        networkModel.onStop();
    }

    private void initView() {
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The terminal comes from getTerminal in onCreate and must be set before this title setup
        // reads it.
        UserTerminalDefault info = new UserTerminalDefault(terminal.userterminalid);
        setupTitleIcon(info.getInfo(), terminal.terminalid, terminal.userterminalid, getString(R.string.datetime));

        mSubmit_bt = (Button) findViewById(R.id.submit_bt);
        mDate_tv = (TextView) findViewById(R.id.date_tv);
        mTime_tv = (TextView) findViewById(R.id.time_tv);

        mDate_tv.setOnClickListener(this);
        mTime_tv.setOnClickListener(this);
        mSubmit_bt.setOnClickListener(this);

        //获取当前系统时间进行初始化显示
        mdateStr = getNowTime(0);//格式：2016-10-10
        mTimeStr = getNowTime(1);//格式：00:00

        mTime_tv.setText(mTimeStr);
        mDate_tv.setText(mdateStr);
    }

    @Override
    public void onClick(View v) {
        // Each action is logged to analytics after it runs.
        switch (v.getId()) {
            case R.id.submit_bt:
                sendMsgToServer();
                MobclickAgent.onEvent(this, "SetWatchTimeAct_submit");
                break;
            case R.id.time_tv:
                showTimeDialog();
                MobclickAgent.onEvent(this, "SetWatchTimeAct_time");
                break;
            case R.id.date_tv:
                showDateDialog();
                MobclickAgent.onEvent(this, "SetWatchTimeAct_date");
                break;
        }
    }

    private void sendMsgToServer() {
        AppDefault appDefault = new AppDefault();
        // A date of 2016-10-10 and a time of 08:05 give "2016-10-10 08:05".
        String time = mdateStr + " " + mTimeStr;
        SetWatchTimeParams params = new SetWatchTimeParams(appDefault.getUserkey(), appDefault.getUserid(),
                terminal.terminalid, time);

        networkModel.loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError error) {
                PromptUtil.toast(getApplicationContext(), getString(R.string.failed));
            }

            @Override
            public void onSuccess(BasicResult result) {
                // A code of 0 counts as success; any other code, like a network error, shows the
                // same failure message.
                if (result.code == 0) {//成功
                    PromptUtil.toast(getApplicationContext(), getString(R.string.main_operate_success));
                } else {//失败
                    PromptUtil.toast(getApplicationContext(), getString(R.string.failed));
                }
            }
        }));
    }

    private void showTimeDialog() {
        if (TextUtils.isEmpty(mTimeStr)) {//没有值
            Calendar c = Calendar.getInstance();
            hour = c.get(Calendar.HOUR_OF_DAY);
            minute = c.get(Calendar.MINUTE);
        } else {
            // A time of "08:05" splits into 8 and 5, which seed the dialog.
            String[] times = mTimeStr.split(":");
            hour = Integer.parseInt(times[0]);
            minute = Integer.parseInt(times[1]);
        }

        MyToolsTimerPickerDialog2 timePickerDialog_two = new MyToolsTimerPickerDialog2(SetWatchTimeActivity.this,
                new MyToolsTimerPickerDialog2.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                        // Single digits are zero-padded, so hour 8 and minute 5 become "08:05".
                        String hour2 = hour < 10 ? "0" + hour : "" + hour;
                        String minute2 = minute < 10 ? "0" + minute : "" + minute;
                        mTimeStr = hour2 + ":" + minute2;
                        mTime_tv.setText(mTimeStr);
                    }
                }, hour, minute);

        timePickerDialog_two.show();
    }

    private void showDateDialog() {
        if (TextUtils.isEmpty(mdateStr)) {//没有值
            Calendar c = Calendar.getInstance();
            yearInit = c.get(Calendar.YEAR);
            monthInit = c.get(Calendar.MONTH);
            dayInit = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // A date of "2016-08-09" seeds the dialog with 2016, 7 and 9, because the month drops
            // by one to match Calendar.
            String[] dates = mdateStr.split("-");
            yearInit = Integer.parseInt(dates[0]);
            monthInit = Integer.parseInt(dates[1]) - 1;//8月对应的值是7
            dayInit = Integer.parseInt(dates[2]);
        }

        MyToolsTimePickerDialog myToolsTimePickerDialog = new MyToolsTimePickerDialog(SetWatchTimeActivity.this,
                new MyToolsTimePickerDialog.OnDateTimeSetListener() {
                    @Override
                    public void onDateTimeSet(int year, int month, int day, int hour, int minute) {
                        // The month and day the dialog reports are padded without any adjustment,
                        // so 2016, 8, 9 becomes "2016-08-09".
                        String month2 = month < 10 ? "0" + month : month + "";
                        String day2 = day < 10 ? "0" + day : day + "";
                        mdateStr = year + "-" + month2 + "-" + day2;
                        mDate_tv.setText(mdateStr);
                    }
                }, yearInit, monthInit, dayInit);

        myToolsTimePickerDialog.show();
    }

    //获取date为当前系统date，type为0-得到日期；1得到时间
    private String getNowTime(int type) {
        // Type 0 gives today's date as yyyy-MM-dd, type 1 gives the current time as HH:mm, and any
        // other type gives an empty string.
        String nowTime = "";
        if (type == 0) {//得到日期
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            nowTime = formatter.format(curDate);
        } else if (type == 1) {//得到时间
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            nowTime = formatter.format(curDate);
        }
        return nowTime;
    }
}
