package com.fennovel.xiaobawang.watches.activities;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calrelix.SplashActivityAd_;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.loggedIn;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The gesture lock: turned on with a drawn pattern, asked for at the next start; its
 * password login signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @Test
    public void drawAPatternThenTheNextStartAsksForIt() throws Exception {
        lockedStart();
        draw(Start.view("gesture_glv"), 1, 2, 3, 9);
        Start.settle(0.2);
        assertEquals(View.VISIBLE, Start.view("input_error_gesture_lock_ll").getVisibility());
        assertEquals("密码错误，还可以再试4次", ((TextView) Start.view("try_times_tv")).getText().toString());
        assertEquals(GestureLockLoginActivity_.class, Start.top().getClass());
        // the misses count on after the app is opened again
        Start.step("restart");
        await(GestureLockLoginActivity_.class, 15);
        draw(Start.view("gesture_glv"), 1, 2, 3, 9);
        Start.settle(0.2);
        assertEquals("密码错误，还可以再试3次", ((TextView) Start.view("try_times_tv")).getText().toString());
        draw(Start.view("gesture_glv"), 1, 2, 3, 6);
        // the main screen opens, and with no watch bound yet goes on to add one
        await(AddWatchWidActivity_.class, 10);
    }

    @Test
    public void passwordLoginFromTheLockSignsOut() throws Exception {
        lockedStart();
        click("reLogin_tv");
        await(ChooseLoginActivity_.class, 10);
        assertNull(new AppDefault().getUserid());
        // the next start asks for a login again
        Start.step("restart");
        Session.until(() -> Start.top() instanceof ChooseLoginActivity_ || Start.top() instanceof MainActivity, 15);
        assertEquals(ChooseLoginActivity_.class, Start.top().getClass());
    }

    /** Logs in and opens the settings' screen that draws a new pattern. */
    private static void drawingScreen() throws Exception {
        loggedIn();
        click("app_setting_btn");
        await(AppSettingActivity_.class, 10);
        click("graphics_lock_rl");
        await(GestureLockControlActivity_.class, 10);
        click("create_gesture_lock_rl");
        await(GestureLockActivity_.class, 10);
    }

    /** Logs in, draws the pattern 1-2-3-6 in the settings, and starts the app again up to the lock screen. */
    private static void lockedStart() throws Exception {
        drawingScreen();
        draw(Start.view("gesture_glv"), 1, 2, 3, 6);
        Start.settle(0.2);
        assertEquals("确认解锁图案", ((TextView) Start.view("message_tv")).getText().toString());
        draw(Start.view("gesture_glv"), 1, 2, 3, 6);
        await(GestureLockControlActivity_.class, 10);
        assertTrue(((CheckBox) Start.view("alarm_checkbox_switch")).isChecked());

        Start.step("restart");
        await(GuideActivity_.class, 10);
        Start.step("restart");
        await(SplashActivityAd_.class, 10);
        click("tvNextStep");
        await(GestureLockLoginActivity_.class, 10);
    }

    @Test
    public void aSecondDrawingUnlikeTheFirstOrTooShortIsRefused() throws Exception {
        drawingScreen();
        draw(Start.view("gesture_glv"), 1, 2, 3);
        Start.settle(0.2);
        assertEquals("绘制解锁图案", ((TextView) Start.view("message_tv")).getText().toString());
        draw(Start.view("gesture_glv"), 1, 5, 9, 8);
        draw(Start.view("gesture_glv"), 1, 5, 9, 6);
        untilToast("与上一次绘制图案不一样");
        assertEquals(GestureLockActivity_.class, Start.top().getClass());
    }
}
