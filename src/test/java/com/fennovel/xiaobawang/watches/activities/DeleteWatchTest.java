package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Leaving a watch: the owner long-presses the watch on the main screen, hands it to the other
 * user who joined meanwhile and is unbound; the new owner, now alone, deletes it from the family
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteWatchTest {

    private static final String WATCH = "860000000000006", TERMINAL = "1000000006";

    @Test
    public void ownerHandsTheWatchOverThenTheLastUserDeletesIt() throws Exception {
        String owner = Session.register(), other = Session.register();
        Session.bind(owner, WATCH);

        Session.login(owner);
        Session.await(MainActivity_.class, 10);
        // the other user joins after the main screen has loaded the watch's users: the server
        // asks for the hand-over first, and the screen stays usable
        Session.bind(other, WATCH);
        ViewPager pager = (ViewPager) Start.view("viewPager");
        pager.getChildAt(0).performLongClick();
        Ui.tap(Session.view(Session.dialog(2), "sureBtn"));
        Session.toasted(R.string.transfer_admin_before);
        assertFalse(((BaseActivity) Start.top()).isProgressShow());

        Start.settle(0.5);
        pager.getChildAt(0).performLongClick();
        Start.settle(0.5);
        Dialog choose = Session.dialog(2);
        assertEquals(Start.top().getString(R.string.transfer_admin), ((TextView) Session.view(choose, "dialog_title")).getText().toString());
        ListView users = (ListView) Session.view(choose, "dialog_listview");
        assertEquals(other, users.getAdapter().getItem(0));
        users.performItemClick(null, 0, 0);
        Start.settle(0.3);
        Ui.tap(Session.view(Session.dialog(2), "sureBtn"));
        // no watch left: the app asks for one
        Session.await(AddWatchWidActivity_.class, 5);
        List<QueryWatcherListResult.Data> left = Session.watchers(other, TERMINAL);
        assertEquals(1, left.size());
        assertEquals(other, left.get(0).username);
        assertEquals(1, left.get(0).isowner);

        Session.login(other);
        Session.await(MainActivity_.class, 10);
        Session.next("phone_book_btn");
        Session.await(FamilyActivity.class, 1);
        Session.until(() -> Session.shown(other) != null, 3);
        Session.longPressRow(other);
        Session.click("multi_btn2");
        Ui.tap(Session.view(Session.dialog(2), "sureBtn"));
        Session.await(AddWatchWidActivity_.class, 5);
        assertTrue(Session.watchers(other, TERMINAL).isEmpty());
    }
}
