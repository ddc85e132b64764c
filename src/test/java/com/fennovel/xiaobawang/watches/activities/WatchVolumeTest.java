/*
 * Drives the watch's volume screen the way a user would, opened from the owner's watch settings.
 * It then checks that the levels come back from the watch after the screen is closed and opened
 * again. Each bar is moved by setting its progress and then telling the top screen that the finger
 * lifted. Judging by the assertions, levels snap to steps: a release at 10 lands on 0, 90 on 100,
 * and 60 on 50.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.view.View;
import android.widget.SeekBar;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennovel.xiaobawang.watches.activities.Session.*;
import static org.junit.Assert.assertEquals;

/** The watch's ring and call volume, from the watch's settings screen. */
@RunWith(RobolectricTestRunner.class)
public class WatchVolumeTest {

    /**
     * Looks the bar up by its id name on the current screen; the cast fails if that view is not a
     * SeekBar.
     */
    private static SeekBar bar(String id) {
        return (SeekBar) Start.view(id);
    }

    /** The user lets go of the bar at that place. */
    private static void release(String id, int progress) throws InterruptedException {
        // Setting the progress alone only moves the bar, so the stop-tracking call that follows is
        // what makes the screen act on it. This needs the top activity to be the listener, which
        // means the volume screen must be on top.
        bar(id).setProgress(progress);
        ((SeekBar.OnSeekBarChangeListener) Start.top()).onStopTrackingTouch(bar(id));
        // Gives the screen's reaction a short time to run before the caller checks the bar.
        Start.settle(0.1);
    }

    @Test
    public void theVolumeSetReachesTheWatchAndShowsWhenOpenedAgain() throws Exception {
        settings(owner());
        WatchVolumeActivity screen = openSetting("volume_rl", WatchVolumeActivity.class);
        // the levels the watch has now, from the server
        Start.settle(1);
        int ring = bar("ring_progress").getProgress();
        int call = bar("call_progress").getProgress();
        // Picks a level different from the present one, so the change is visible: a ring level of
        // 0 gives a target of 100, and any other level gives 0.
        int newRing = ring == 0 ? 100 : 0;

        // Releases near the target rather than on it: 10 is expected to end at 0, and 90 at 100.
        release("ring_progress", newRing == 0 ? 10 : 90);
        assertEquals(newRing, bar("ring_progress").getProgress());
        toasted(R.string.watch_volume_promote);
        release("call_progress", 60);
        assertEquals(50, bar("call_progress").getProgress());
        until(() -> string(R.string.watch_volume_promote).equals(toast()));

        click("title_bar_left_iv");
        await(TerminalSettingActivity_.class, 15);
        click("volume_rl");
        await(WatchVolumeActivity.class, 15);
        // After reopening, the bar is only right once the level has arrived again, so this waits
        // instead of asserting at once.
        until(() -> bar("ring_progress").getProgress() == newRing);
        assertEquals(50, bar("call_progress").getProgress());
        assertEquals(screen.getClass(), Start.top().getClass());
        // put the call volume back as it was
        release("call_progress", call);
        Start.settle(0.5);
    }
}
