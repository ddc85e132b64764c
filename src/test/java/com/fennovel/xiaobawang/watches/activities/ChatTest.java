/*
 * Drives the chat screen on top of the Session and Start helpers and reads the app's state back in
 * two ways. await() polls the list adapter through messages() until a delivered message appears,
 * and row() turns that message into its on-screen view so the test can click it. field() and
 * controller() use reflection to reach the screen controller's recorder and player: speak() fills
 * the recorder's output file while recording runs, and the playback step checks the player's data
 * source. The @Before setup has to run before any recorder or player is created.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.bean.ChatMsg;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;
import com.fennovel.xiaobawang.watches.view.chat.ChatImageView;
import com.fennovel.xiaobawang.watches.view.chat.ChatVoiceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat with the watch, from the main screen: the watch's voice message and picture arrive, a
 * recorded voice message goes up to the platform, a voice message plays and a picture opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The device: microphone and storage granted, an SD card in, and clips the player can play. */
    @Before
    public void device() {
        // Granting these up front keeps the recorder button from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A mounted state is needed before the recorder can write its file to external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every data source reports a duration of 3000 ms and no preparation delay, so the shadow
        // player can prepare and start any message file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void chatWithTheWatch() throws Exception {
        // Each test signs up a fresh phone number, so messages from other runs do not land in its
        // list.
        Session.loginWithWatch(Session.newPhone());
        Session.click("chat_btn");
        Session.awaitExactly(ChatActivity.class, 5);
        assertEquals("和小明聊天", ((TextView) Start.view("title_bar_terminal_name_tv")).getText().toString());

        // the watch's voice message and picture are fetched from the platform and shown
        ChatMsg voice = await(true, 0), picture = await(true, 3);
        // A non-zero length shows that both downloads were written to disk, and not just listed.
        assertTrue(new File(voice.content).length() > 0);
        assertTrue(new File(picture.content).length() > 0);
        // texts() gathers every TextView under the window, so this matches the notice anywhere on
        // the screen.
        assertTrue(texts().contains("小明的手表电量低，请及时充电"));

        // a voice message held for two seconds is recorded and sent
        View button = Start.view("recorder_btn");
        touch(button, MotionEvent.ACTION_DOWN);
        // speak() asserts that the recorder is already in STATE_RECORDING, so it runs only after
        // this settle has let the press start recording.
        Start.settle(0.4);
        speak();
        Start.settle(1.6);
        touch(button, MotionEvent.ACTION_UP);
        // The sent message is matched only once it reaches status 2, so the upload must have
        // completed.
        ChatMsg sent = await(false, 0);
        assertEquals(3, sent.duration);

        // the watch's voice message plays
        voice = await(true, 0);
        row(ChatVoiceView.class, voice).findViewById(com.fennovel.xiaobawang.watches.R.id.chat_item_content_tv).performClick();
        // The player sits in private fields, controller → playerManager → mMediaPlayer, which are
        // reached by reflection.
        MediaPlayer player = (MediaPlayer) field(field(controller(), "playerManager"), "mMediaPlayer");
        // Comparing data sources proves that the player was given this message's file and not some
        // other clip.
        assertEquals(DataSource.toDataSource(voice.content), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());

        // the picture opens full size and closes on a tap
        picture = await(true, 3);
        row(ChatImageView.class, picture).findViewById(com.fennovel.xiaobawang.watches.R.id.chat_img_msg_iv).performClick();
        Session.awaitExactly(ChatImageMessageDetail.class, 3);
        // The detail screen receives the image through its "imagePath" extra, which must equal the
        // file path held by the message.
        assertEquals(picture.content, Start.top().getIntent().getStringExtra("imagePath"));
        Session.click("chat_image_detail_iv");
        Session.awaitExactly(ChatActivity.class, 3);
    }

    @Test
    public void shortRecordingIsNotSent() throws Exception {
        Session.loginWithWatch(Session.newPhone());
        Session.click("chat_btn");
        Session.awaitExactly(ChatActivity.class, 5);
        // Sent messages are counted before the press, so leftovers from earlier activity on this
        // screen do not affect the check.
        int before = messages(false).size();

        View button = Start.view("recorder_btn");
        touch(button, MotionEvent.ACTION_DOWN);
        // Half a second of holding is too short, so the hint shows the duration_less text and
        // nothing is queued.
        Start.settle(0.5);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals(Start.top().getString(com.fennovel.xiaobawang.watches.R.string.duration_less),
                ((TextView) Start.view("recorder_hint_desc_tv")).getText().toString());
        // This extra settle gives a late send time to appear before the count is compared.
        Start.settle(1);
        assertEquals(before, messages(false).size());
    }

    @Test
    public void yesterdayIsTheDayBeforeToday() {
        java.util.Calendar day = java.util.Calendar.getInstance();
        // Noon keeps each shifted time well away from midnight, so moving by whole days cannot
        // land on a day boundary.
        day.set(java.util.Calendar.HOUR_OF_DAY, 12);
        assertFalse(ChatUtil.isYestory(day.getTimeInMillis()));
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        // The first shift gives yesterday at noon (true); the second gives two days back (false),
        // so only the single previous day counts.
        assertTrue(ChatUtil.isYestory(day.getTimeInMillis()));
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        assertFalse(ChatUtil.isYestory(day.getTimeInMillis()));
    }

    /** What the microphone records: the recorder's output file gets audio. */
    private void speak() throws Exception {
        // The recorder sits behind the same private fields as the player, reached through
        // recorderManager.
        MediaRecorder recorder = (MediaRecorder) field(field(controller(), "recorderManager"), "mMediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // The shadow recorder does not write audio itself, so a header line and 1600 zero bytes go
        // to its output path to give the upload a non-empty file.
        try (FileOutputStream out = new FileOutputStream(shadow.getOutputPath())) {
            out.write("#!AMR\n".getBytes());
            out.write(new byte[1600]);
        }
    }

    private static Object controller() throws Exception {
        // Reads the controller from whichever activity is currently on top, so the chat screen
        // must be in front.
        return field(Start.top(), "viewController");
    }

    private static Object field(Object o, String name) throws Exception {
        // Walks from the concrete class up through its superclasses, so a field declared in a base
        // activity or manager is found too.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                // The first class that declares the name wins, so a field in a subclass hides one
                // of the same name further up.
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        // This is reached only when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    /** Chat messages in the list, received or sent. */
    private static List<ChatMsg> messages(boolean received) {
        ListView list = (ListView) Start.view("listview");
        List<ChatMsg> result = new ArrayList<>();
        // Adapter items that are not ChatMsg are skipped, so other kinds of rows do not count.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof ChatMsg && ((ChatMsg) list.getAdapter().getItem(i)).isReceived == received)
                result.add((ChatMsg) list.getAdapter().getItem(i));
        return result;
    }

    /** Waits for a delivered (status 2) message of the type, received or sent. */
    private static ChatMsg await(boolean received, int type) throws InterruptedException {
        // 40 tries with a 0.25 s settle each gives up after 10 s of settled time.
        for (int i = 0; i < 40; i++) {
            for (ChatMsg m : messages(received))
                if (m.type == type && m.status == 2)
                    return m;
            Start.settle(0.25);
        }
        throw new AssertionError("no delivered message of type " + type);
    }

    /** The row showing the message, scrolled into view. */
    private static View row(Class<? extends View> kind, ChatMsg msg) throws InterruptedException {
        ListView list = (ListView) Start.view("listview");
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof ChatMsg && ((ChatMsg) list.getAdapter().getItem(i))._id.equals(msg._id)) {
                // setSelection followed by a settle lays the row out, because the ListView only
                // has child views for visible positions.
                list.setSelection(i);
                Start.settle(0.2);
                // A child's adapter position is getFirstVisiblePosition() + c; the row must be at
                // position i and be of the requested view class.
                for (int c = 0; c < list.getChildCount(); c++)
                    if (list.getFirstVisiblePosition() + c == i && kind.isInstance(list.getChildAt(c)))
                        return list.getChildAt(c);
            }
        throw new AssertionError("not in the list");
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Down and up both land in the view's centre, with the same down time and event time and
        // no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    private static String texts() {
        StringBuilder out = new StringBuilder();
        texts(Start.top().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        // Each TextView adds its text and a newline, so separate views cannot run together into a
        // false match.
        if (v instanceof TextView)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }
}
