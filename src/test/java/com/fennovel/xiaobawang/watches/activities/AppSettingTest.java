/*
 * Robolectric tests for the app settings screens, reached from the logged-in main screen. Checking
 * a notification radio button stores the choice at once in AppDefault, and reopening the screen
 * must show it checked again. The about page shows a version ending in 1.1.1 and leads to the
 * agreement and share pages, each left with back. On the feedback page the reply box is found by
 * walking the window's view tree, because list rows reuse its id. A sent text must appear in the
 * reply list and empty the box, while a whitespace-only text must add no row.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.back;
import static com.fennovel.xiaobawang.watches.activities.Session.loggedIn;
import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * App settings: the notification style, and the about page's agreement, share and
 * feedback pages (feedback goes to the feedback stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingTest {

    @Test
    public void chooseANotificationStyleAndOpenTheAboutPages() throws Exception {
        loggedIn();
        click("app_setting_btn");
        await(AppSettingActivity_.class, 10);
        click("notification_rl");
        await(NotifycationSettingActivity.class, 10);
        ((RadioButton) Start.view("notify_radioBtn3")).setChecked(true);
        // Only setChecked is called, with no save step, yet the preference already reads "3".
        assertEquals("3", new AppDefault().getNotifycationPref());
        click("title_bar_left_iv");
        await(AppSettingActivity_.class, 10);
        click("notification_rl");
        await(NotifycationSettingActivity.class, 10);
        assertTrue(((RadioButton) Start.view("notify_radioBtn3")).isChecked());
        click("title_bar_left_iv");
        await(AppSettingActivity_.class, 10);

        click("about_rl");
        await(AboutActivity.class, 10);
        // Only the end is compared, so any label text before the version number is accepted.
        assertTrue(Session.text("about_version_tv").endsWith("1.1.1"));
        click("about_agreement_tv");
        await(AgreementActivity.class, 10);
        back();
        await(AboutActivity.class, 10);
        click("about_share_tv");
        await(ShareAppActivity.class, 10);
        back();
        await(AboutActivity.class, 10);
        click("about_feedback_tv");
        await(FeedbackActivity.class, 10);
        input().setText("定位不准");
        click("umeng_fb_send");
        ListView replies = (ListView) Start.view("umeng_fb_reply_list");
        // The sent text shows in the list only after some time, so the list is polled for up to 5
        // seconds.
        until(() -> shows(replies, "定位不准"), 5);
        assertEquals("", input().getText().toString());
    }

    @Test
    public void anEmptyFeedbackIsNotSent() throws Exception {
        loggedIn();
        click("app_setting_btn");
        await(AppSettingActivity_.class, 10);
        click("about_rl");
        await(AboutActivity.class, 10);
        click("about_feedback_tv");
        await(FeedbackActivity.class, 10);
        ListView replies = (ListView) Start.view("umeng_fb_reply_list");
        // A blank send must leave this count unchanged; it is compared right after the click.
        int before = replies.getAdapter().getCount();
        input().setText("   ");
        click("umeng_fb_send");
        assertEquals(before, replies.getAdapter().getCount());
    }

    /** The reply box (the list's rows show replies under the same id). */
    private static EditText input() {
        // The search starts at the decor view so the whole visible window is covered.
        return find(Start.top().getWindow().getDecorView());
    }

    private static EditText find(android.view.View v) {
        // A view matches only when it is an EditText and also has this id. The tree is walked
        // depth first, the first match is returned, and null comes back when none is found.
        if (v instanceof EditText && v.getId() == R.id.umeng_fb_reply_content)
            return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null)
                    return e;
            }
        return null;
    }

    private static boolean shows(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built by the adapter with no view to recycle, so rows scrolled off
            // screen are checked too.
            android.view.View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text))
                return true;
        }
        return false;
    }

    /**
     * A TextView gives its text, and a group joins its children's texts, each followed by a
     * newline. Any other view adds nothing. This lets a contains check find a phrase in any text
     * view of a row.
     */
    private static String texts(android.view.View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                s.append(texts(((android.view.ViewGroup) v).getChildAt(i))).append('\n');
        return s.toString();
    }
}
