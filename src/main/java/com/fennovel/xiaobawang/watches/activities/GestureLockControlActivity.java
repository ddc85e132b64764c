/*
 * Shows the on/off switch for the gesture lock and the ways to create or change the gesture.
 * setupView reads whether a gesture has been saved and whether the lock is on for the current
 * user. The switch listener writes each on/off choice straight back. Both the change row and the
 * create row log an analytics event and replace this screen with the gesture-drawing screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.umeng.analytics.MobclickAgent;

import common.utils.BufferedSharedPreferences;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * @des 手势解锁开关
 */
@EActivity(R.layout.activity_gesture_control)
public class GestureLockControlActivity extends BaseActivity {

    @ViewById(R.id.alarm_checkbox_switch)
    CheckBox alarm_checkbox_switch;

    @ViewById(R.id.gesture_control_rl)
    RelativeLayout gesture_control_rl;

    @ViewById(R.id.change_gesture_ll)
    LinearLayout change_gesture_ll;

    @ViewById(R.id.create_gesture_lock_rl)
    RelativeLayout create_gesture_lock_rl;

    private BufferedSharedPreferences sp;
    private UserDefault userDefault;
    private boolean isSetGestureLock;
    private boolean isOpenGestureLock;
    @AfterViews
    void setupView() {
        AppDefault appDefault = new AppDefault();
        userDefault = new UserDefault(appDefault.getUserid());

        isSetGestureLock = userDefault.isSetGestureLock();
        isOpenGestureLock = userDefault.isOpenGestureLock();

        // The listener is installed before the setChecked(true) below, so restoring the on state
        // runs it: the change row appears, the row is selected, and the stored on value is written
        // again.
        initGestureSwitch();

        // With no saved gesture, the switch is hidden and only the create row is offered.
        if (!isSetGestureLock) {
            alarm_checkbox_switch.setVisibility(View.GONE);
            create_gesture_lock_rl.setVisibility(View.VISIBLE);
        }

        // When the lock is off, nothing is checked and the listener does not run, so the change
        // row keeps the visibility set in the layout.
        if (isOpenGestureLock) {
            alarm_checkbox_switch.setChecked(true);
        }
    }

    private void initGestureSwitch() {
        alarm_checkbox_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarm_checkbox_switch.setChecked(isChecked);
                gesture_control_rl.setSelected(isChecked);
                // Switching on shows the change row and switching off hides it, so the change
                // option is offered only while the lock is on.
                if (isChecked) {
                    change_gesture_ll.setVisibility(View.VISIBLE);
                    userDefault.setStartOpenGestureLock(true);
                } else {
                    change_gesture_ll.setVisibility(View.GONE);
                    userDefault.setStartOpenGestureLock(false);
                }
            }
        });
    }

    @Click(R.id.change_gesture_ll)
    void changeGsetureLock() {
        MobclickAgent.onEvent(this,"GestureLockControlAct_change");
        startActivity(GestureLockActivity_.class);
        finish();
    }

    @Click(R.id.create_gesture_lock_rl)
    void createGestureLock() {
        MobclickAgent.onEvent(this,"GestureLockControlAct_create");
        startActivity(GestureLockActivity_.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
