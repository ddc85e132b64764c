package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WatchPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a watch: a new account with no watch lands on the scanner, types the watch's id, fills
 * in the wearer's name, number and relation; the owner then goes through the fence and family
 * steps that the add-terminal handler opens, and the watch is on the main screen, its owner's to shut down.
 */
@RunWith(RobolectricTestRunner.class)
public class AddWatchTest {

    @Test
    public void addedWatchShowsOnMainScreen() throws Exception {
        Session.login(Session.register());
        Session.addWatch("860000000000004", "Tom");
        Dialog done = Session.dialog(5);
        assertEquals(Start.top().getString(R.string.add_terminal_success), ((TextView) Session.view(done, "dialog_msg_tv")).getText().toString());
        Ui.tap(Session.view(done, "sureBtn"));
        // the owner's setup: school fence, home fence, family numbers
        Session.await(FencingEditActivity_.class, 5);
        Session.next("title_bar_right_iv");
        Session.next("title_bar_right_iv");
        Session.await(FamilyActivity.class, 1);
        Session.next("title_bar_right_iv");
        Session.await(AddWatchWidActivity_.class, 1);
        Start.top().onBackPressed();
        Session.await(MainActivity_.class, 5);
        assertTrue(Session.texts(), Session.texts().contains("|Tom|"));
        // the owner may shut it down from the settings at once
        Session.click("control_btn");
        Session.await(TerminalSettingActivity_.class, 15);
        Session.click("shutdown_rl");
        Ui.tap(Session.dialog().findViewById(R.id.sureBtn));
        Session.until(() -> WatchPlatform.TOLD.containsKey("1000000004/shutdown"));
    }

    @Test
    public void wrongIdsAndMissingFieldsAreTold() throws Exception {
        Session.login(Session.register());
        Session.await(AddWatchWidActivity_.class, 10);
        // where the code is on the watch
        Session.click("where_qrcode_is_view");
        Dialog where = Session.dialog(2);
        assertEquals(Start.top().getString(R.string.qrcode_desc_content), ((TextView) Session.view(where, "dialog_msg_tv")).getText().toString());
        Ui.tap(Session.view(where, "sureBtn"));

        Session.click("add_by_cid_btn");
        Dialog d = Session.dialog(2);
        ((TextView) Session.view(d, "myEdit")).setText("86000");
        Ui.tap(Session.view(d, "sureBtn"));
        assertEquals(Start.top().getString(R.string.wid_format_error), Session.toast());
        assertTrue(d.isShowing());
        ((TextView) Session.view(d, "myEdit")).setText("869999999999999");
        Ui.tap(Session.view(d, "sureBtn"));
        Session.await(FillWatchInfoActivity_.class, 3);

        Session.click("title_bar_right_iv");
        assertEquals(Start.top().getString(R.string.input_empty), Session.toast());
        Session.type("watch_name_et", "Ann");
        Session.type("phone_number_et_1", "13912345678");

        // the pet kinds to choose from
        Session.click("pet_more_iv");
        RecyclerView kinds = (RecyclerView) Session.view(Session.dialog(2), "select_pet_rv");
        assertEquals(9, kinds.getAdapter().getItemCount());
        Session.dialog(2).dismiss();

        Session.click("title_bar_right_iv");
        Session.click("title_bar_right_iv");
        Dialog failed = Session.dialog(5);
        assertEquals(Start.top().getString(R.string.cid_invalied), ((TextView) Session.view(failed, "dialog_msg_tv")).getText().toString());
    }
}
