package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Leaving a watch: the owner long-presses the watch on the main screen, hands it to the other
 * user and is unbound; the new owner, now alone, deletes it from the family screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DeleteWatchTest {

    private static final String WATCH = "860000000000006", TERMINAL = "1000000006";

    @Test
    public void ownerHandsTheWatchOverThenTheLastUserDeletesIt() throws Exception {
        String owner = Binder.register(), other = Binder.register();
        Binder.bind(owner, WATCH);
        Binder.bind(other, WATCH);

        Binder.login(owner);
        Binder.await(MainActivity_.class, 10);
        ViewPager pager = (ViewPager) Start.view("viewPager");
        pager.getChildAt(0).performLongClick();
        Start.settle(0.5);
        Dialog choose = Binder.dialog(2);
        assertEquals(Start.top().getString(R.string.transfer_admin), ((TextView) Binder.view(choose, "dialog_title")).getText().toString());
        ListView users = (ListView) Binder.view(choose, "dialog_listview");
        assertEquals(other, users.getAdapter().getItem(0));
        users.performItemClick(null, 0, 0);
        Start.settle(0.3);
        Binder.tap(Binder.view(Binder.dialog(2), "sureBtn"));
        // no watch left: the app asks for one
        Binder.await(AddWatchWidActivity_.class, 5);
        List<QueryWatcherListResult.Data> left = Binder.watchers(other, TERMINAL);
        assertEquals(1, left.size());
        assertEquals(other, left.get(0).username);
        assertEquals(1, left.get(0).isowner);

        Binder.login(other);
        Binder.await(MainActivity_.class, 10);
        Binder.next("phone_book_btn");
        Binder.await(FamilyActivity.class, 1);
        Binder.until(() -> Binder.shown(other) != null, 3);
        Binder.longPressRow(other);
        Binder.click("multi_btn2");
        Binder.tap(Binder.view(Binder.dialog(2), "sureBtn"));
        Binder.await(AddWatchWidActivity_.class, 5);
        assertTrue(Binder.watchers(other, TERMINAL).isEmpty());
    }
}
