package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account settings (issue 9): name, age, gender and city saved on the server, and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void editTheProfileSaveItThenLogOut() throws Exception {
        loggedIn();
        click("app_setting_btn");
        untilTop(AppSettingActivity_.class);
        openUserInfo();
        click("user_name_rl");
        edit("小明妈妈");
        click("user_age_rl");
        edit("35");
        click("user_gender_rl");
        ((RadioButton) dialogView(R.id.setgender_girl_radio_btn)).setChecked(true);
        touch(dialogView(R.id.sure_btn));
        click("user_city_rl");
        untilTop(ChooseCityActivity_.class);
        pick(string(R.string.guangdong));
        pick("深圳");
        untilTop(UserInfoActivity_.class);
        assertEquals(string(R.string.guangdong) + "，深圳", text("user_city_tv"));
        click("title_bar_left_iv");
        untilToast(string(R.string.info_update_success));
        untilTop(AppSettingActivity_.class);

        openUserInfo();
        assertEquals("小明妈妈", text("user_name_tv"));
        assertEquals("35", text("user_age_tv"));
        assertEquals(string(R.string.female), text("user_gender_tv"));
        assertEquals(string(R.string.guangdong) + "，深圳", text("user_city_tv"));
        click("title_bar_left_iv");
        untilTop(AppSettingActivity_.class);

        click("exit_account");
        untilTop(ChooseLoginActivity_.class);
        assertNull(new AppDefault().getUserid());
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSaved() throws Exception {
        loggedIn();
        click("app_setting_btn");
        untilTop(AppSettingActivity_.class);
        openUserInfo();
        String name = text("user_name_tv");
        click("user_name_rl");
        ((TextView) dialogView(R.id.myEdit)).setText("  ");
        touch(dialogView(R.id.sureBtn));
        untilToast(string(R.string.input_empty));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        touch(dialogView(R.id.cancelBtn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(name, text("user_name_tv"));
        click("title_bar_left_iv");
        untilTop(AppSettingActivity_.class);
    }

    private static void openUserInfo() throws InterruptedException {
        click("userinfo_rl");
        untilTop(UserInfoActivity_.class);
        until(() -> !((UserInfoActivity) Start.top()).isProgressShow(), 10);
    }

    private static String text(String id) {
        return ((TextView) Start.view(id)).getText().toString();
    }

    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    /** The dialogs' buttons act on the finger's release. */
    private static void touch(View button) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Start.settle(0.2);
    }

    private static void edit(String value) throws InterruptedException {
        ((TextView) dialogView(R.id.myEdit)).setText(value);
        touch(dialogView(R.id.sureBtn));
    }

    /** Taps the row of the city list that shows the given name. */
    private static void pick(String name) throws InterruptedException {
        RecyclerView list = (RecyclerView) Start.view("recyclerView");
        for (int i = 0; i < 40; i++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int c = 0; c < list.getChildCount(); c++) {
                View row = list.getChildAt(c);
                if (contains(row, name)) {
                    row.performClick();
                    Start.settle(0.2);
                    return;
                }
            }
            list.scrollBy(0, 600);
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView)
            return text.equals(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                if (contains(((android.view.ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }
}
