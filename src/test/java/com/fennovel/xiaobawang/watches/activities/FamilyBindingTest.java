package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The owner's family screen: the switch that answers other users' requests to bind the watch,
 * and removing a user from it.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyBindingTest {

    private static final String WATCH = "860000000000005", TERMINAL = "1000000005";

    @Test
    public void ownerAnswersRequestsToBindAndRemovesAUser() throws Exception {
        String owner = Session.register(), other = Session.register();
        Session.bind(owner, WATCH);

        // the owner closes the watch to new members
        openFamily(owner);
        CheckBox open = (CheckBox) Start.view("sms_setting_cb");
        assertTrue(open.isChecked());
        open.performClick();
        Session.until(() -> !open.isChecked(), 3);
        assertEquals(Start.top().getString(R.string.family_deny_guard), ((TextView) Start.view("bottom_tv")).getText().toString());

        Session.login(other);
        Session.addWatch(WATCH, "Bo");
        Dialog told = Session.dialog(5);
        assertEquals(Start.top().getString(R.string.connect_content_1) + owner + Start.top().getString(R.string.connect_content_2),
                ((TextView) Session.view(told, "dialog_msg_tv")).getText().toString());

        // the owner opens it again, and the other user's request goes through
        openFamily(owner);
        CheckBox reopened = (CheckBox) Start.view("sms_setting_cb");
        reopened.performClick();
        Session.until(reopened::isChecked, 3);
        Session.bind(other, WATCH);
        assertEquals(2, Session.watchers(owner, TERMINAL).size());

        // the owner removes the other user: delete in the user's row menu
        Start.top().onBackPressed();
        Session.await(MainActivity_.class, 2);
        Session.next("phone_book_btn");
        Session.until(() -> Session.shown(other) != null, 3);
        Session.longPressRow(other);
        Session.click("multi_btn3");
        Session.until(() -> Session.shown(other) == null, 3);
        List<QueryWatcherListResult.Data> left = Session.watchers(owner, TERMINAL);
        assertEquals(1, left.size());
        assertEquals(owner, left.get(0).username);
    }

    private static void openFamily(String phone) throws InterruptedException {
        Session.login(phone);
        Session.await(MainActivity_.class, 10);
        Session.next("phone_book_btn");
        Session.await(FamilyActivity.class, 1);
        Session.until(() -> Session.shown(phone) != null, 3);
    }
}
