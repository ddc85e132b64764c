/*
 * Exercises the SIM balance screen reached from the watch's settings, using the Session helpers
 * for navigation and waiting. The queries check two sides: the list text on the screen, and
 * WatchPlatform.TOLD, which records what the app sent for the terminal. Because the app's database
 * outlives a test, each test clears the saved messages or writes unique values, so the next test
 * starts from a known state. The settings test writes a random code, so only a save made in this
 * run can pass the reload check.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.view.View;
import android.widget.ListView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WatchPlatform;

import static com.fennovel.xiaobawang.watches.activities.Session.*;
import static com.fennovel.xiaobawang.watches.activities.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The SIM balance: the query, the watch's bill messages, how the watch queries, deleting the messages. */
@RunWith(RobolectricTestRunner.class)
public class CheckBillTest {

    /**
     * The text the list must show once the watch's answer has been fetched.
     */
    private static final String BALANCE = "尊敬的客户，您的话费余额为12.80元。";

    /**
     * Joins every text under the bill list, so the checks below are substring matches.
     */
    private static String messages() {
        return texts(Start.view("checkbill_listview"));
    }

    private static void openBill() throws Exception {
        openSetting("check_bill_rl", CheckBillActivity.class);
    }

    @Test
    public void queryTheBalanceKeepTheAnswerAndDeleteIt() throws Exception {
        settings(owner());
        openBill();
        assertEquals(View.VISIBLE, Start.view("no_message_show_ll").getVisibility());

        // Removing the entry first means that the assertNotNull below can only pass if this click
        // sent a query.
        WatchPlatform.TOLD.remove(TERMINAL + "/checkbill");
        click("bill_hbt");
        until(() -> messages().contains(string(R.string.checkbill_notice_1)));
        // The screen changed and the query also reached the platform under TERMINAL +
        // "/checkbill".
        assertNotNull(WatchPlatform.TOLD.get(TERMINAL + "/checkbill"));
        assertEquals(View.GONE, Start.view("no_message_show_ll").getVisibility());
        // the watch's answer takes the notice's place
        until(() -> messages().contains(BALANCE));
        assertFalse(messages().contains(string(R.string.checkbill_notice_1)));

        // kept: the screen opened again shows it
        click("title_bar_left_iv");
        // Going back and reopening builds the screen again from stored data, which proves that the
        // answer was kept.
        await(TerminalSettingActivity_.class, 15);
        openBill();
        until(() -> messages().contains(BALANCE));

        click("title_bar_delete_sms_iv");
        touch(dialog().findViewById(R.id.sureBtn));
        // The list is waited on rather than read at once, because the deletion finishes after the
        // confirmation returns.
        until(() -> ((ListView) Start.view("checkbill_listview")).getAdapter().getCount() == 0);
        click("title_bar_left_iv");
        await(TerminalSettingActivity_.class, 15);
        openBill();
        // The empty view shows again after a reopen, so the deletion reached storage too.
        assertEquals(View.VISIBLE, Start.view("no_message_show_ll").getVisibility());
    }

    @Test
    public void howTheWatchQueriesIsSavedAndAnEmptyFieldRefused() throws Exception {
        settings(owner());
        openBill();
        click("title_bar_settings_iv");
        await(SetCheckBillSettingsActivity_.class, 15);
        // The fields are filled after a load, so the test waits for one of them before reading the
        // others.
        until(() -> text("mobile_operators_h_num_edt").length() > 0);
        assertEquals("13900000009", text("watch_phone_num_tv"));

        // Clearing one required field is enough for submit to be refused with set_info_promote.
        type("checkbill_l_sms_edt", "");
        click("submit_btn");
        assertEquals(string(R.string.set_info_promote), toast());
        assertTrue(Start.top() instanceof SetCheckBillSettingsActivity_);

        // 100 + nextInt(900) gives a value from 100 to 999, for example "YE457".
        String code = "YE" + (100 + new java.util.Random().nextInt(900));
        type("checkbill_h_sms_edt", code);
        type("checkbill_l_sms_edt", "LL");
        type("mobile_operators_h_num_edt", "10010");
        type("mobile_operators_l_num_edt", "10010");
        click("submit_btn");
        toasted(R.string.set_check_bill_done);
        await(CheckBillActivity.class, 15);

        click("title_bar_settings_iv");
        await(SetCheckBillSettingsActivity_.class, 15);
        // The reopened form must show this run's code, which shows that the submit was saved.
        until(() -> code.equals(text("checkbill_h_sms_edt")));
        assertEquals("10010", text("mobile_operators_h_num_edt"));
        assertEquals("LL", text("checkbill_l_sms_edt"));
    }

    @Test
    public void aThirdQueryWhileTwoAreUnansweredIsRefused() throws Exception {
        settings(owner());
        openBill();
        Start.view("bill_hbt").performClick();
        Start.view("bill_lbt").performClick();
        // both sent, before the watch's answer is fetched a second later
        until(() -> messages().contains(string(R.string.checkbill_notice_1))
                && messages().contains(string(R.string.checkbill_notice_2)));
        Start.view("bill_hbt").performClick();
        // With two queries still waiting for an answer, the third one is refused with a toast.
        assertEquals(string(R.string.check_watch_bill_too_many_times), toast());
        // then both are answered
        until(() -> !messages().contains(string(R.string.checkbill_notice_1))
                && !messages().contains(string(R.string.checkbill_notice_2)));
        // deleted, so that the owner's next test finds none (the app's database outlives a test)
        click("title_bar_delete_sms_iv");
        // The confirmation button in the delete dialog.
        touch(dialog().findViewById(R.id.sureBtn));
        until(() -> ((ListView) Start.view("checkbill_listview")).getAdapter().getCount() == 0);
    }
}
