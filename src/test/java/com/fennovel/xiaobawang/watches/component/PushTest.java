package com.fennovel.xiaobawang.watches.component;

import android.app.ActivityManager;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.calrelix.SplashActivityAd_;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.activities.MainActivity_;
import com.fennovel.xiaobawang.watches.activities.SplashActivity_;
import com.fennovel.xiaobawang.watches.activities.Session;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.chat.ChatUtil;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pass-through message from the push SDK, delivered to GetuiReceiver as the SDK broadcasts it:
 * the app fetches what the platform holds, stores it, posts a notification while it is in the
 * background, and the notification opens the app's launcher screen with the watch, and through it
 * the main screen on that watch.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushedMessageIsStoredNotifiedAndOpensTheApp() throws Exception {
        // the pushed watch bound second, so the main screen opens on another one first
        Activity main = Session.loginWithWatch(Session.newPhone(), "860000000000014", "860000000000013");
        Application app = RuntimeEnvironment.getApplication();
        String userid = new AppDefault().getUserid();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // the push SDK hands over the app's client id, which the app keeps and registers
        app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_APP_ID").putExtra("action", 10002).putExtra("clientid", "CID-1"));
        Start.settle(0.3);
        assertEquals("CID-1", new AppDefault().getPushClientId());

        // the user leaves the app (its own fetch on a timer stops once it sees that)
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        Start.settle(4.5);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // the push SDK hands over a pass-through message
        app.sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_APP_ID").putExtra("action", 10001));
        for (int i = 0; i < 60 && shadowOf(notifications).getAllNotifications().isEmpty(); i++)
            Start.settle(0.25);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());

        // stored: the watch's voice message and picture, and its low-battery and charging notices
        assertEquals(2, ChatUtil.getUnreadMsgCount(app, "1000000013", userid));
        assertEquals(1, rows(MyContentProvider.ISLOWBAT_URI, "userid = ?", userid));
        assertEquals(1, rows(MyContentProvider.ISCHAGER_URI, "userid = ?", userid));
        assertEquals("小明发来了4条新消息", shadowOf(posted.get(0)).getContentText().toString());

        // a tap on the notification opens the app from its launcher screen, for that watch
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        posted.get(0).contentIntent.send();
        Activity opened = Session.awaitExactly(SplashActivity_.class, 3);
        assertEquals("1000000013", ((TerminallistResult.Terminal) opened.getIntent().getParcelableExtra("terminal")).terminalid);
        // on through the advert splash (its permission notice passed) to the main screen, on that watch
        Session.awaitExactly(SplashActivityAd_.class, 10);
        Start.step("click", "tvNextStep");
        Activity reopened = Session.awaitExactly(MainActivity_.class, 10);
        Start.settle(1);
        assertEquals("1000000013", ReflectionHelpers.<TerminallistResult.Terminal>getField(reopened, "selectedTerminal").terminalid);
    }

    private static int rows(Uri uri, String where, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, args, null)) {
            return c.getCount();
        }
    }
}
