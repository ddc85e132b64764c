/*
 * Checks the detail screen opened from the chat for messages the platform pushed about watch 21:
 * an SOS and a fence arrival. The test first waits until the app has saved both pushes in its
 * SQLite tables, then opens each message by finding its chat row. It checks the title, the time
 * and text line, the address and the navigation dialog for the SOS. For the fence message it
 * checks the circle drawn on the map and, after the fence is deleted through a platform command, a
 * toast instead. Rows are located through the adapter, so a message is found even before its row
 * is laid out on screen.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.component.MySqlitOpenHelper;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.network.socket.request.DeleteFencingParams;
import com.fennovel.xiaobawang.watches.view.chat.ChatTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.click;
import static com.fennovel.xiaobawang.watches.activities.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message the watch pushed (an SOS, a fence reached), opened from the chat with the place it
 * was sent from and the fence it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgDetailActivityTest {

    /** Rows the app has saved of what the platform pushed. */
    private static int pushed() {
        // Adds up the rows of both tables, so the wait below only passes once the SOS and the
        // fence push are both stored.
        int n = 0;
        for (String table : new String[]{"pushfencing", "sosmsg"}) {
            // The table names come from the fixed array, and each cursor is closed before the next
            // query.
            Cursor c = MySqlitOpenHelper.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                    .rawQuery("select _id from " + table, null);
            n += c.getCount();
            c.close();
        }
        return n;
    }

    /** Taps the chat row that shows the text. */
    private static void open(String text) throws InterruptedException {
        ListView list = (ListView) Start.view("listview");
        // Waits because the chat list fills in asynchronously; position returns -1 until a
        // matching row exists.
        until(() -> position(list, text) >= 0, 5);
        int i = position(list, text);
        // The row is scrolled into view, and a short run lays it out, so that it becomes a child
        // of the list.
        list.setSelection(i);
        Start.settle(0.2);
        // ListView children hold only the visible rows, so the child index is the adapter position
        // minus the first visible position.
        View row = list.getChildAt(i - list.getFirstVisiblePosition());
        assertTrue(row instanceof ChatTextView);
        ((ViewGroup) row).getChildAt(0).performClick();
        until(() -> Start.top() instanceof PushMsgDetailActivity, 5);
    }

    private static int position(ListView list, String text) {
        // Each row is built fresh with getView, so off-screen rows count too; a missing adapter
        // gives -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            if (texts(list.getAdapter().getView(i, null, list)).contains(text))
                return i;
        return -1;
    }

    /**
     * Joins every TextView's text with a newline, in child order, including hidden views; views
     * that are neither text nor group add nothing.
     */
    private static String texts(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }

    @Test
    public void pushedMessageShowsWhereTheWatchWas() throws Exception {
        // Audio and storage permissions are granted and external storage is mounted before the
        // chat screen is reached.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // watch 21 has sent an SOS and reached a fence
        Session.mainScreen("860000000000021", "小刚");
        // Up to 15 s for the two pushes to be saved: one SOS row and one fence row.
        until(() -> pushed() == 2, 15);
        click("chat_btn", ChatActivity.class);

        open("小刚发出了SOS求救信息");
        assertEquals("SOS求救", text("title_bar_terminal_name_tv"));
        // The description is the time, two spaces, then the message.
        assertEquals("16:40  小刚发出了SOS求救信息", text("pushmsg_detail_desc_tv"));
        until(() -> !text("pushmsg_detail_address_tv").isEmpty(), 5);
        assertEquals("39.903500,116.393000", text("pushmsg_detail_address_tv"));
        // navigating there starts with the choice of map app
        click("navi_image", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The navigation dialog's address field shows the watch's name.
        assertEquals("小刚", ((TextView) dialog.findViewById(com.fennovel.xiaobawang.watches.R.id.navi_address_tv)).getText().toString());
        dialog.dismiss();
        click("title_bar_left_iv", ChatActivity.class);

        // the fence it reached is drawn on the map
        open("小刚已到达学校安全区域");
        assertEquals("到达提醒", text("title_bar_terminal_name_tv"));
        assertTrue(text("pushmsg_detail_desc_tv").startsWith("08:10  "));
        // The list is taken once by reflection from the map's circles, and the wait re-reads its
        // size as circles are added.
        List<?> fences = ReflectionHelpers.getField(ReflectionHelpers.getField(Start.top(), "aMap"), "circles");
        until(() -> fences.size() == 1, 5);
        click("title_bar_left_iv", ChatActivity.class);

        // once the fence is deleted, the message says so
        Session.send(new DeleteFencingParams(new AppDefault().getUserkey(), "RF21"));
        open("小刚已到达学校安全区域");
        until(() -> "该安全区域已被删除".equals(ShadowToast.getTextOfLatestToast()), 5);
    }
}
