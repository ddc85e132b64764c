/*
 * Lets the user pick a notification-panel setting from four radio buttons, stored through
 * AppDefault as the strings "1" to "4". onCreate sets up the title bar, checks the button that
 * matches the stored value, and only then starts listening, so every later change is written back.
 * It also hides the wx_gg and phone-notify rows. A click on wx_gg_rl opens WXGGDisplayActivity_
 * and records an analytics event.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.umeng.analytics.MobclickAgent;

/**
 * 通知面板
 */
public class NotifycationSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private AppDefault appDefault;
    private RadioGroup notify_detail_group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifycation_setting);
        findViewById(R.id.title_bar_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = (TextView) findViewById(R.id.title_bar_title_tv);
        titleTv.setText(R.string.notification_panel);

        // The terminal-name text takes the place of the terminal icon and shows the same panel
        // title as the main title.
        TextView tv = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        tv.setVisibility(View.VISIBLE);
        tv.setText(getString(R.string.notification_panel));
        appDefault = new AppDefault();
        notify_detail_group = (RadioGroup) findViewById(R.id.notify_detail_group);
        // Runs before the listener is set, so checking the stored button does not trigger a write
        // of the value that was just read.
        initNotifyRadioGroup();
        notify_detail_group.setOnCheckedChangeListener(this);
        findViewById(R.id.wx_gg_rl).setOnClickListener(this);

        findViewById(R.id.wx_gg_title_rl).setVisibility(View.GONE);
        findViewById(R.id.wx_gg_rl).setVisibility(View.GONE);
        findViewById(R.id.phone_notify_set_title_rl).setVisibility(View.GONE);

    }

    /**
     * Maps the stored string to an index and then to a button id; for example "3" gives index 2,
     * which gives notify_radioBtn3.
     */
    private void initNotifyRadioGroup() {
        String type = appDefault.getNotifycationPref();
        int checkId = -1;
        switch (type) {
            case "1":
                checkId = 0;
                break;
            case "2":
                checkId = 1;
                break;
            case "3":
                checkId = 2;
                break;
            case "4":
                checkId = 3;
                break;
        }
        int id = 0;
        switch (checkId) {
            case 0:
                id = R.id.notify_radioBtn1;
                break;
            case 1:
                id = R.id.notify_radioBtn2;
                break;
            case 2:
                id = R.id.notify_radioBtn3;
                break;
            case 3:
                id = R.id.notify_radioBtn4;
                break;
        }
        notify_detail_group.check(id);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Inverse of initNotifyRadioGroup: button n stores the string n, so the next visit checks
        // the same button again; any other id leaves the preference unchanged.
        switch (checkedId) {
            case R.id.notify_radioBtn1:
                appDefault.setNotifycationPref("1");
                break;
            case R.id.notify_radioBtn2:
                appDefault.setNotifycationPref("2");
                break;
            case R.id.notify_radioBtn3:
                appDefault.setNotifycationPref("3");
                break;
            case R.id.notify_radioBtn4:
                appDefault.setNotifycationPref("4");
                break;
        }
    }

    void wxGGActivity(){
        startActivity(WXGGDisplayActivity_.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_gg_rl:
                wxGGActivity();
                // Sent to the analytics agent each time the wx_gg screen is opened from this row.
                MobclickAgent.onEvent(this,"NotifycationSettingAct_wx_gg");
                break;
        }
    }
}
