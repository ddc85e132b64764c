package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Adding a watch: a new account with no watch lands on the scanner, types the watch's id, fills
 * in the wearer's name, number and relation; the owner then goes through the fence and family
 * steps that the add-terminal handler opens, and the watch is on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AddWatchTest {

    @Test
    public void addedWatchShowsOnMainScreen() throws Exception {
        Binder.login(Binder.register());
        Binder.addWatch("860000000000004", "Tom");
        Dialog done = Binder.dialog(5);
        assertEquals(Start.top().getString(R.string.add_terminal_success), ((TextView) Binder.view(done, "dialog_msg_tv")).getText().toString());
        Binder.tap(Binder.view(done, "sureBtn"));
        // the owner's setup: school fence, home fence, family numbers
        Binder.await(FencingEditActivity_.class, 5);
        Binder.next("title_bar_right_iv");
        Binder.next("title_bar_right_iv");
        Binder.await(FamilyActivity.class, 1);
        Binder.next("title_bar_right_iv");
        Binder.await(AddWatchWidActivity_.class, 1);
        Start.top().onBackPressed();
        Binder.await(MainActivity_.class, 5);
        assertTrue(Binder.texts(), Binder.texts().contains("|Tom|"));
    }

    @Test
    public void wrongIdsAndMissingFieldsAreTold() throws Exception {
        Binder.login(Binder.register());
        Binder.await(AddWatchWidActivity_.class, 10);
        // where the code is on the watch
        Binder.click("where_qrcode_is_view");
        Dialog where = Binder.dialog(2);
        assertEquals(Start.top().getString(R.string.qrcode_desc_content), ((TextView) Binder.view(where, "dialog_msg_tv")).getText().toString());
        Binder.tap(Binder.view(where, "sureBtn"));

        Binder.click("add_by_cid_btn");
        Dialog d = Binder.dialog(2);
        ((TextView) Binder.view(d, "myEdit")).setText("86000");
        Binder.tap(Binder.view(d, "sureBtn"));
        assertEquals(Start.top().getString(R.string.wid_format_error), Binder.toast());
        assertTrue(d.isShowing());
        ((TextView) Binder.view(d, "myEdit")).setText("869999999999999");
        Binder.tap(Binder.view(d, "sureBtn"));
        Binder.await(FillWatchInfoActivity_.class, 3);

        Binder.click("title_bar_right_iv");
        assertEquals(Start.top().getString(R.string.input_empty), Binder.toast());
        Binder.type("watch_name_et", "Ann");
        Binder.type("phone_number_et_1", "13912345678");

        // the pet kinds to choose from
        Binder.click("pet_more_iv");
        RecyclerView kinds = (RecyclerView) Binder.view(Binder.dialog(2), "select_pet_rv");
        assertEquals(9, kinds.getAdapter().getItemCount());
        Binder.dialog(2).dismiss();

        Binder.click("title_bar_right_iv");
        Binder.click("title_bar_right_iv");
        Dialog failed = Binder.dialog(5);
        assertEquals(Start.top().getString(R.string.cid_invalied), ((TextView) Binder.view(failed, "dialog_msg_tv")).getText().toString());
    }
}
