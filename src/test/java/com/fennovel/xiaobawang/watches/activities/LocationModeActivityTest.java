/*
 * Changes watch 1000000002's location mode from its settings screen and checks it in three places:
 * the platform's stored work mode, read with workmode(), the mode icons when the screen is opened
 * again, and the mode label on the main screen. shows() tells which drawable an icon holds by
 * comparing constant states. The finally block sends a fixed mode back to the platform whatever
 * the outcome, so the change does not outlast the test.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.ImageView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.socket.request.SetLocModeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.TerminalConfigParams;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.click;
import static com.fennovel.xiaobawang.watches.activities.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The watch's location mode, chosen on its settings and sent to the watch; the screen shows it
 * when opened again, and the main screen follows it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationModeActivityTest {

    private static String workmode() throws InterruptedException {
        // Asks the platform directly, not through any screen, for the watch's config with the
        // saved user key, and returns the work mode string it holds.
        TerminalConfigResult config = Session.send(new TerminalConfigParams(new AppDefault().getUserkey(), "1000000002"));
        return config.result.workmode;
    }

    private static boolean shows(String icon, int drawable) {
        // Drawables loaded from the same resource share one ConstantState, so comparing them with
        // == tells which resource the icon shows without comparing pixels.
        return ((ImageView) Start.view(icon)).getDrawable().getConstantState() == Start.top().getResources().getDrawable(drawable).getConstantState();
    }

    @Test
    public void chosenModeReachesTheWatchAndTheMainScreen() throws Exception {
        // watch 2 locates only when asked (manual mode)
        Session.mainScreen(Session.WATCH2, "小红");
        // The main screen must first show manual mode, so the later change to its label can be
        // seen.
        until(() -> "手动定位".equals(text("location_fenging_tv")), 10);
        click("control_btn", TerminalSettingActivity_.class);
        click("location_mode_rl", LocationModeActivity.class);
        try {
            click("save_power_rl", () -> "工作模式设置成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("3@10", workmode());
            // opened again, the screen shows the mode that the platform holds
            click("title_bar_left_iv", TerminalSettingActivity_.class);
            click("location_mode_rl", LocationModeActivity.class);
            // The reopened screen is given time to load the mode from the platform before its
            // icons are checked.
            Start.settle(1);
            assertTrue(shows("save_power_iv", R.drawable.mode_select));
            assertTrue(shows("exactly_iv", R.drawable.mode_no_select));
            assertTrue(shows("manually_iv", R.drawable.mode_no_select));

            // Clearing the toasts keeps the next wait from being met by the previous, identical
            // success toast.
            ShadowToast.reset();
            click("exactly_rl", () -> "工作模式设置成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("2@1", workmode());
            ShadowToast.reset();
            Start.view("exactly_rl").performClick(); // already chosen: nothing is sent
            Start.settle(1);
            // With no toast after tapping the mode already chosen, no second save is shown.
            assertNull(ShadowToast.getTextOfLatestToast());

            click("title_bar_left_iv", TerminalSettingActivity_.class);
            Start.top().onBackPressed();
            // All three are awaited together, since the main screen's mode label and address fill
            // in separately.
            until(() -> Start.top() instanceof MainActivity && "(智能定位)".equals(text("location_mode_tv")) && !text("current_address_tv").isEmpty(), 10);
            assertEquals("31.230416,121.473701", text("current_address_tv"));
        } finally {
            AppDefault app = new AppDefault();
            // Runs even when an assertion fails, putting the watch back on a fixed mode for
            // whatever runs next.
            Session.send(new SetLocModeParams(app.getUserkey(), app.getUserid(), "1000000002", "4@0"));
        }
    }
}
