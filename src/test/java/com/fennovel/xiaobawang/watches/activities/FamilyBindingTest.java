package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The owner's family screen: the switch that closes the watch to other users, whose requests to
 * bind it the owner then refuses or agrees to on the main screen, and removing a user from it.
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
        Start.top().onBackPressed();
        Session.await(MainActivity_.class, 2);

        // the other user's add is refused; the owner's main screen asks, and the owner refuses: the other user stays out
        LoginResult.Data session = Session.session(other);
        assertEquals(0, Session.bind(session.userid, session.userkey, WATCH, "", "Bo", 0, 0, "").result.confirmstate);
        answerRequest(other, "cancelBtn");
        // asked again, the owner agrees
        assertEquals(0, Session.bind(session.userid, session.userkey, WATCH, "", "Bo", 0, 0, "").result.confirmstate);
        answerRequest(other, "sureBtn");

        // the other user's add now goes through, and its main screen shows the watch at once
        Session.login(other);
        Session.addWatch(WATCH, "Bo");
        Ui.tap(Session.view(Session.dialog(5), "sureBtn"));
        Session.await(AddWatchWidActivity_.class, 5);
        Start.top().onBackPressed();
        Session.await(MainActivity_.class, 5);
        Session.until(() -> Session.texts().contains("|Bo|"), 5);
        assertEquals(2, Session.watchers(owner, TERMINAL).size());

        // the owner sees the other user in the family and removes it: delete in the user's row menu
        openFamily(owner);
        Session.until(() -> Session.shown(other) != null, 3);
        Session.longPressRow(other);
        Session.click("multi_btn3");
        Session.until(() -> Session.shown(other) == null, 3);
        List<QueryWatcherListResult.Data> left = Session.watchers(owner, TERMINAL);
        assertEquals(1, left.size());
        assertEquals(owner, left.get(0).username);

        // adding it again, the other user is told to ask the owner
        Session.login(other);
        Session.addWatch(WATCH, "Bo");
        Dialog told = Session.dialog(5);
        assertEquals(Start.top().getString(R.string.connect_content_1) + owner + Start.top().getString(R.string.connect_content_2),
                ((TextView) Session.view(told, "dialog_msg_tv")).getText().toString());
    }

    /** The owner's main screen, on top, shows the other user's request, answered with the button. */
    private static void answerRequest(String other, String button) throws InterruptedException {
        Session.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && Session.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(other), 20);
        Ui.tap(Session.view(ShadowDialog.getLatestDialog(), button));
        Session.toasted(R.string.main_operate_success);
    }

    private static void openFamily(String phone) throws InterruptedException {
        Session.login(phone);
        Session.await(MainActivity_.class, 10);
        Session.next("phone_book_btn");
        Session.await(FamilyActivity.class, 1);
        Session.until(() -> Session.shown(phone) != null, 3);
    }
}
