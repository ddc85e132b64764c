/*
 * Exercises the voice reminder screens with the watch that Session.boundWatch returns. The list
 * test first sends two reminders through VoiceScheduleModel.sendVoiceSchedule, then opens the
 * list, deletes everything from the title bar, and reopens it to see it stay empty. The
 * hold-to-speak test sends raw touch events to the record button. The confirm test launches the
 * confirm screen directly with the extras the list screen gives it. The local tap sends a press
 * and a lift, while Ui.tap sends only a lift.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.bean.VoiceSchedule;
import com.fennovel.xiaobawang.watches.mvp.voiceschedule.VoiceScheduleModel;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Voice reminders: the list and deleting, holding to speak, and confirming a reminder
 * for sending, through the stand-in watch platform and the iFlytek stand-in (which recognises and
 * synthesises nothing, so those steps end with their messages).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceScheduleTest {

    @Test
    public void listedRemindersAreDeleted() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        // a reminder sent as the confirm screen sends it: the AMR upload of the file command
        File amr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "r.amr");
        // The file holds only the AMR header line and no audio frames; it sits in the
        // application's cache directory.
        try (FileOutputStream out = new FileOutputStream(amr)) {
            out.write("#!AMR\n".getBytes());
        }
        for (String content : new String[]{"带上水杯", "穿外套"}) {
            VoiceSchedule reminder = new VoiceSchedule("2030-01-02 08:30", content);
            reminder.filePath = amr.getPath();
            final AtomicReference<String> sent = new AtomicReference<>();
            // String.valueOf turns a null answer into "null", which the next assertion rejects;
            // any other answer counts as sent, and Session.until is given the reference so it
            // waits for the answer.
            VoiceScheduleModel.sendVoiceSchedule(reminder, terminal.terminalid, "爸爸").subscribe(s -> sent.set(String.valueOf(s)));
            Session.until(sent);
            assertFalse("null".equals(sent.get()));
        }

        Session.open(VoiceScheduleActivity_.class, terminal);
        RecyclerView list = (RecyclerView) Start.view("recyclerView");
        // The adapter may be missing or empty until the list loads, so this polls up to 100 times
        // at 0.1 s; both sent reminders must be listed.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++)
            Start.settle(0.1);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Start.view("title_bar_right_iv").getVisibility());

        // delete all, confirmed in the dialog: the list empties and the empty picture shows, also
        // when the screen is opened again
        Session.click("title_bar_right_iv");
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.sureBtn));
        // Deletion counts as done once the adapter reports zero items; the empty-state picture
        // bg_iv must then be visible.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() > 0; i++)
            Start.settle(0.1);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, Start.view("bg_iv").getVisibility());
        Session.back();
        Session.open(VoiceScheduleActivity_.class, terminal);
        Start.settle(1);
        list = (RecyclerView) Start.view("recyclerView");
        // After reopening, either a missing adapter or an empty one passes.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void speechNotUnderstoodShowsTheWarningAndOpensNothing() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        Session.open(VoiceScheduleActivity_.class, terminal);
        View hold = Start.view("add_voice_schedule_btn");
        // Measuring and laying out the button at 200 by 80 gives it bounds, so the press at 10,10
        // lands inside it.
        hold.measure(0, 0);
        hold.layout(0, 0, 200, 80);
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Start.settle(0.4);
        // The press opens the recording popup, which is read from the application's shadow.
        PopupWindow recording = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(recording);
        assertTrue(recording.isShowing());
        // The hold lasts 600 ms before the lift. The lift's event time is the new uptime, while
        // its down time stays t from the press.
        SystemClock.sleep(600);
        Start.settle(0.6);
        hold.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Start.settle(1);
        // Lifting closes the popup and leaves the list screen on top; no confirm screen opens.
        assertFalse(recording.isShowing());
        assertTrue(Start.top() instanceof VoiceScheduleActivity_);
    }

    @Test
    public void confirmingSendsSpeechOrSaysItFailed() throws Exception {
        TerminallistResult.Terminal terminal = Session.boundWatch();
        // as the list screen opens it with an understood reminder
        Intent intent = Session.intent(VoiceScheduleCommitActivity_.class);
        intent.putExtra("terminal", terminal);
        intent.putExtra("voiceSchedule", new VoiceSchedule("2030-01-02 08:30", "带上水杯"));
        Start.launch(intent);
        assertEquals("2030-01-02 08:30", ((TextView) Start.view("date_time_tv")).getText().toString());
        assertEquals("带上水杯", ((TextView) Start.view("content_tv")).getText().toString());
        Session.click("send_to_watch_btn");
        // Waits for any toast to appear, then requires its text to be failed_to_send.
        Session.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(Start.top().getString(R.string.failed_to_send), ShadowToast.getTextOfLatestToast());
    }

    /** A finger's press and lift (the dialog's buttons answer touches, not clicks). */
    static void tap(View v) {
        // Both events share time t and touch the view at 1,1 near its top-left corner; no settle
        // follows, so the caller waits for the result.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
