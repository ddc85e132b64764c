/*
 * Checks the watch settings screen from two accounts: the owner, who sees every row and can send
 * commands, and another user, whose attempts end in toasts. Commands are observed through
 * WatchPlatform.TOLD, a map keyed by TERMINAL, a slash and the command name, which told reads.
 * Before each action the test removes that key, so a non-null told after until shows that this
 * action sent the command. Screens, dialogs and waits come from Session's static import, and touch
 * presses the dialog buttons that act on touch events.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.view.View;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.WatchPlatform;

import static com.fennovel.xiaobawang.watches.activities.Session.*;
import static com.fennovel.xiaobawang.watches.activities.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The watch's settings screen: the rows the watch's features allow, and the commands it sends to
 * the watch (shut down, restart, search, reset).
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalSettingTest {

    /**
     * Returns the body the platform recorded for that command, or null when nothing was recorded
     * since the key was last removed.
     */
    private static JsonObject told(String cmd) {
        return WatchPlatform.TOLD.get(TERMINAL + "/" + cmd);
    }

    @Test
    public void theOwnerShutsDownRestartsSearchesAndResetsTheWatch() throws Exception {
        settings(owner());
        // Each row id is also the assertion message, so a failure names the row that is not
        // visible.
        for (String row : new String[]{"alarm_rl", "volume_rl", "detach_rl", "search_rl", "power_reset_rl",
                "location_mode_rl", "check_bill_rl", "silence_btn", "fencing_btn", "remind_btn", "shutdown_rl"})
            assertEquals(row, View.VISIBLE, Start.view(row).getVisibility());
        assertTrue(text("alarm_name_tv").contains("小明"));

        // the watch lets the owner choose: shut down now, or at a time
        WatchPlatform.TOLD.remove(TERMINAL + "/shutdown");
        click("shutdown_rl");
        Dialog shutdown = dialog();
        shutdown.findViewById(R.id.sureBtn).performClick();
        until(() -> told("shutdown") != null);
        // Shutting down now sends no datetime field. After the timed option is chosen, the dialog
        // sends the time shown in time_tv, which is read before the sure button is pressed.
        assertFalse(told("shutdown").has("datetime"));
        WatchPlatform.TOLD.remove(TERMINAL + "/shutdown");
        click("shutdown_rl");
        shutdown = dialog();
        shutdown.findViewById(R.id.select_auto_restart_iv).performClick();
        String at = ((android.widget.TextView) shutdown.findViewById(R.id.time_tv)).getText().toString();
        shutdown.findViewById(R.id.sureBtn).performClick();
        until(() -> told("shutdown") != null);
        assertEquals(at, told("shutdown").get("datetime").getAsString());

        WatchPlatform.TOLD.remove(TERMINAL + "/resetterminal");
        click("power_reset_rl");
        touch(dialog().findViewById(R.id.sureBtn));
        until(() -> told("resetterminal") != null);

        WatchPlatform.TOLD.remove(TERMINAL + "/search");
        click("search_rl");
        touch(dialog().findViewById(R.id.sureBtn));
        until(() -> told("search") != null);

        // reset from the menu, after two confirmations; the screen closes
        WatchPlatform.TOLD.remove(TERMINAL + "/reset");
        click("set_title_bar_right_iv");
        // The popup menu's content is taken from the activity's contentView field by reflection,
        // to reach its reset row.
        View menu = ReflectionHelpers.getField(Start.top(), "contentView");
        menu.findViewById(R.id.pop_reset_rl).performClick();
        Dialog first = dialog();
        touch(first.findViewById(R.id.sureBtn));
        // The first confirmation opens a second, different dialog, and only its sure button sends
        // reset; afterwards the screen closes to the main screen.
        assertNotSame(first, dialog());
        touch(dialog().findViewById(R.id.sureBtn));
        until(() -> told("reset") != null);
        await(MainActivity_.class, 15);
    }

    @Test
    public void aShortWatchNumberIsSavedOnlyAfterConfirmation() throws Exception {
        settings(owner());
        click("terminal_info_rl");
        await(TerminalInfoActivity_.class, 15);
        click("phone_info_rl");
        await(FillWatchPhoneNumberActivity_.class, 15);
        assertEquals("+86", text("country_regin_tv_1"));
        // A random five-digit number, 10000 to 99999, is short enough to bring up a confirmation
        // instead of being saved straight away.
        String number = String.valueOf(10000 + new java.util.Random().nextInt(90000));
        type("phone_number_et_1", number);

        // declined: the user is sent to pick the country code again
        click("title_bar_right_tv");
        // Declining in the confirmation sends the user to the country picker; going back returns
        // to the number screen.
        dialog().findViewById(R.id.cancle_btn).performClick();
        await(ChooseCountryActivity.class, 15);
        Start.step("back");
        await(FillWatchPhoneNumberActivity_.class, 15);

        click("title_bar_right_tv");
        Dialog confirm = dialog();
        // texts collects the text shown under the dialog's decor view, so the notice is looked for
        // anywhere in the dialog.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains(string(R.string.short_number_confirm_notice_2)));
        confirm.findViewById(R.id.save_btn).performClick();
        await(TerminalInfoActivity_.class, 15);
        // until polls, because the saved number can appear after the info screen itself; the
        // number shows with the +86 prefix.
        until(() -> texts(Start.top().getWindow().getDecorView()).contains("+86" + number));

        // saved on the server: the info screen opened again shows it
        click("title_bar_left_iv");
        await(TerminalSettingActivity_.class, 15);
        click("terminal_info_rl");
        await(TerminalInfoActivity_.class, 15);
        until(() -> texts(Start.top().getWindow().getDecorView()).contains("+86" + number));
    }

    @Test
    public void onlyTheOwnerMayShutDownRestartOrReset() throws Exception {
        // owner runs before newUser, and the settings open with newUser's result, so the account
        // on this screen is not the owner.
        owner();
        settings(newUser());
        WatchPlatform.TOLD.remove(TERMINAL + "/shutdown");
        click("shutdown_rl");
        // Each command is refused at once with its own toast, for shutdown, reset and the menu's
        // clear-up.
        assertEquals(string(R.string.only_admin_can_shutdown), toast());
        click("power_reset_rl");
        assertEquals(string(R.string.only_admin_can_reset), toast());
        click("set_title_bar_right_iv");
        View menu = ReflectionHelpers.getField(Start.top(), "contentView");
        menu.findViewById(R.id.pop_reset_rl).performClick();
        assertEquals(string(R.string.only_admin_can_clearup), toast());
        Start.settle(0.3);
        // After the pause no shutdown command was recorded, and the settings screen stays open,
        // unlike after the owner's reset.
        assertEquals(null, told("shutdown"));
        assertTrue(Start.top() instanceof TerminalSettingActivity_);
    }
}
