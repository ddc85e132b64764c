/*
 * Walks the account settings from the app settings screen. openUserInfo opens the user info
 * screen; each field is edited in a dialog, except the city, which is picked on a list screen.
 * Leaving with the title bar's back button sends the edits, as the success toast confirms. The
 * second visit reads the fields once the progress indicator hides, so they show what the server
 * returned. Dialog controls come from ShadowDialog's latest dialog and are pressed with Ui.touch,
 * while screen rows use Ui.click, which also asserts that the row is enabled.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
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

import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.loggedIn;
import static com.fennovel.xiaobawang.watches.activities.Session.string;
import static com.fennovel.xiaobawang.watches.activities.Session.text;
import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Account settings: name, age, gender and city saved on the server, and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Test
    public void editTheProfileSaveItThenLogOut() throws Exception {
        loggedIn();
        click("app_setting_btn");
        await(AppSettingActivity_.class, 10);
        openUserInfo();
        click("user_name_rl");
        edit("小明妈妈");
        click("user_age_rl");
        edit("35");
        // Gender is set by checking the radio button directly, then confirmed with sure_btn, an id
        // unlike the sureBtn of the text dialogs.
        click("user_gender_rl");
        ((RadioButton) dialogView(R.id.setgender_girl_radio_btn)).setChecked(true);
        touch(dialogView(R.id.sure_btn));
        click("user_city_rl");
        await(ChooseCityActivity_.class, 10);
        // The city is picked in two lists, province first and city second, and the field shows
        // them joined by a full-width comma.
        pick(string(R.string.guangdong));
        pick("深圳");
        await(UserInfoActivity_.class, 10);
        assertEquals(string(R.string.guangdong) + "，深圳", text("user_city_tv"));
        click("title_bar_left_iv");
        // Leaving sends the edits; the test waits for the success toast and only then for the
        // settings screen.
        untilToast(string(R.string.info_update_success));
        await(AppSettingActivity_.class, 10);

        openUserInfo();
        assertEquals("小明妈妈", text("user_name_tv"));
        assertEquals("35", text("user_age_tv"));
        assertEquals(string(R.string.female), text("user_gender_tv"));
        assertEquals(string(R.string.guangdong) + "，深圳", text("user_city_tv"));
        click("title_bar_left_iv");
        await(AppSettingActivity_.class, 10);

        click("exit_account");
        await(ChooseLoginActivity_.class, 10);
        // Logging out clears the stored user id, so a new AppDefault reads it as null.
        assertNull(new AppDefault().getUserid());
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsSaved() throws Exception {
        loggedIn();
        click("app_setting_btn");
        await(AppSettingActivity_.class, 10);
        openUserInfo();
        String name = text("user_name_tv");
        click("user_name_rl");
        ((TextView) dialogView(R.id.myEdit)).setText("  ");
        // A name of spaces alone counts as empty. The sure button shows input_empty and leaves the
        // dialog open, and cancel then closes it without changing the shown name.
        touch(dialogView(R.id.sureBtn));
        untilToast(string(R.string.input_empty));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        touch(dialogView(R.id.cancelBtn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(name, text("user_name_tv"));
        click("title_bar_left_iv");
        await(AppSettingActivity_.class, 10);
    }

    private static void openUserInfo() throws InterruptedException {
        click("userinfo_rl");
        await(UserInfoActivity_.class, 10);
        // Waits for the progress indicator to hide, so the fields hold the loaded profile and not
        // the screen's starting text.
        until(() -> !((UserInfoActivity) Start.top()).isProgressShow(), 10);
    }

    /**
     * Always reads the latest dialog, so it must be called while the intended dialog is the newest
     * one shown.
     */
    private static View dialogView(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(id);
    }

    private static void edit(String value) throws InterruptedException {
        ((TextView) dialogView(R.id.myEdit)).setText(value);
        touch(dialogView(R.id.sureBtn));
    }

    /** Taps the row of the city list that shows the given name. */
    private static void pick(String name) throws InterruptedException {
        // Each round forces a measure and layout at 480 by 800 so the visible rows are bound,
        // checks those rows, then scrolls 600 pixels. Forty rounds reach 24000 pixels down before
        // the AssertionError.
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

    /**
     * Matches exact text only, searching child views depth first; a row whose text merely contains
     * the name does not match.
     */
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
