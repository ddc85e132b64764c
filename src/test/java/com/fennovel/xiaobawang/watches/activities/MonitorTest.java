/*
 * Tests the dial button on the main screen for a watch bound by Session.loginWithWatch, which
 * stores the watch's number 13900000001 with area code 86; that is why every dialler URI is
 * "tel:+8613900000001". The listen-in path goes through DialPhoneDialog, then MonitorDialog while
 * the request is pending, and ends with an ACTION_DIAL intent once the platform answers. The
 * direct-dial path starts that intent straight from the dialog tap. For the offline watch,
 * MonitorDialog shows the power-off text, closes by itself, and nothing is dialled. Intents are
 * taken from the application's started-activity queue, so no dialler actually opens.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.view.dialog.DialPhoneDialog;
import com.fennovel.xiaobawang.watches.view.dialog.MonitorDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the main screen's dial button: the watch is asked to call back so the parent can listen in,
 * and the watch's number is dialled.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Test
    public void listenInAndDialTheWatch() throws Exception {
        // A fresh number is used each time, so each test gets its own account and binding.
        Session.loginWithWatch(Session.newPhone());

        // listen in: the platform passes the request to the (online) watch, then the dialler opens
        Session.click("dial_btn");
        Dialog dial = ShadowDialog.getLatestDialog();
        assertTrue(dial instanceof DialPhoneDialog);
        // Tapping the listen-in row replaces the latest dialog with a MonitorDialog, which stays
        // up while the platform passes on the request.
        dial.findViewById(R.id.one_monitor_rl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MonitorDialog);
        // The dialler intent only appears after the platform's answer arrives on another thread,
        // so it is polled for rather than read once.
        Intent call = awaitStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+8613900000001", call.getDataString());
        // Once the dialler has started, both the monitor dialog and the dial dialog have closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dial.isShowing());

        // dial the watch
        Session.click("dial_btn");
        // Dialling the watch directly starts the intent during the click itself, so the next line
        // can read the queue without waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.one_dial_rl).performClick();
        call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+8613900000001", call.getDataString());
    }

    @Test
    public void listeningInToAWatchThatIsOffTellsSo() throws Exception {
        // The second IMEI is the offline seeded watch, so the platform's answer leads to the
        // power-off message instead of a call.
        Session.loginWithWatch(Session.newPhone(), "860000000000002");
        Session.click("dial_btn");
        ShadowDialog.getLatestDialog().findViewById(R.id.one_monitor_rl).performClick();
        Dialog monitor = ShadowDialog.getLatestDialog();
        String offText = Start.top().getString(R.string.cannot_monitor_by_power_off);
        // The check runs up to 40 times, 0.1 s of app time each, so the text has about 4 s to
        // appear.
        for (int i = 0; i < 40 && !offText.equals(((TextView) monitor.findViewById(R.id.monitor_tv)).getText().toString()); i++)
            Start.settle(0.1);
        assertEquals(offText, ((TextView) monitor.findViewById(R.id.monitor_tv)).getText().toString());
        // The dialog closes on its own after the message, within the 2.2 s run here.
        Start.settle(2.2);
        assertFalse(monitor.isShowing());
        // A null here shows that no dialler was started for a watch that is off.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Runs the main looper until the app starts an activity, without opening it. */
    private static Intent awaitStartedActivity() throws InterruptedException {
        // Up to 100 rounds, each about 50 ms of real time, give roughly 5 s overall. Idling the
        // main looper runs posted callbacks, and the sleep lets the socket threads deliver the
        // answer.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent from the queue, so the same intent is
            // never returned twice and the activity is never launched.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null)
                return started;
            Thread.sleep(50);
        }
        // No intent within the rounds fails the test with an assertion rather than returning null.
        throw new AssertionError("nothing started");
    }
}
