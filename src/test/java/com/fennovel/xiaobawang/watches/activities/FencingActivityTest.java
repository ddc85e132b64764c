package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.click;
import static com.fennovel.xiaobawang.watches.activities.Session.text;
import static com.fennovel.xiaobawang.watches.activities.Ui.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The watch's fences: home and school first (unset ones as prompts), others added, renamed and
 * deleted, each saved on the platform.
 */
@RunWith(RobolectricTestRunner.class)
public class FencingActivityTest {

    /** Row n of the fence list as the list draws it (the pull-to-refresh header is row 0). */
    private static String row(int n, int id) {
        ListView list = (ListView) Start.view("safety_listview");
        if (n >= list.getAdapter().getCount())
            return null;
        TextView text = (TextView) list.getAdapter().getView(n, null, list).findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    private static void open(int n) throws InterruptedException {
        ListView list = (ListView) Start.view("safety_listview");
        list.performItemClick(list.getAdapter().getView(n, null, list), n, 0);
        // ready once the map is laid out and the fence's place looked up
        until(() -> Start.top() instanceof FencingEditActivity_ && !text("fencing_address_tv").isEmpty(), 5);
    }

    @Test
    public void homeAndOtherFencesAreSetRenamedAndDeleted() throws Exception {
        Session.mainScreen(Session.WATCH1, "小明");
        click("control_btn", TerminalSettingActivity_.class);
        click("fencing_btn", () -> Start.top() instanceof FencingActivity && "家".equals(row(2, R.id.safetylist_item_title)));
        assertEquals("学校", row(1, R.id.safetylist_item_title));
        assertEquals("进出 家 时提醒", row(2, R.id.safetylist_item_info));
        assertEquals("3", text("fencing_count_tv"));
        // an unset home or school is no fence to delete
        ListView list = (ListView) Start.view("safety_listview");
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.sureBtn) == null);

        // home: a 500 m circle round the phone's place, saved as it is shown
        open(2);
        assertEquals("家", text("fencing_name_tv"));
        String address = text("fencing_address_tv");
        click("title_bar_right_iv", FencingActivity.class);
        until(() -> address.equals(row(2, R.id.safetylist_item_info)), 5);
        assertEquals("直径：1000m", row(2, R.id.safetylist_item_rect));

        // another fence
        click("add_fengcing_btn", () -> Start.top() instanceof FencingEditActivity_ && !text("fencing_address_tv").isEmpty());
        assertEquals("安全区域", text("fencing_name_tv"));
        click("title_bar_right_iv", FencingActivity.class);
        until(() -> "安全区域".equals(row(3, R.id.safetylist_item_title)), 5);
        assertEquals("2", text("fencing_count_tv"));

        // renamed: the names of home and school are refused, another is saved
        open(3);
        click("fencing_name_tv", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.myEdit) != null);
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.myEdit)).setText("学校");
        touch(dialog.findViewById(R.id.sureBtn));
        assertEquals("安全区域", text("fencing_name_tv"));
        Start.settle(0.6); // taps on the name within 500 ms count once
        click("fencing_name_tv", () -> ShadowDialog.getLatestDialog().isShowing());
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.myEdit)).setText("公园");
        touch(dialog.findViewById(R.id.sureBtn));
        assertEquals("公园", text("fencing_name_tv"));
        click("title_bar_right_iv", FencingActivity.class);
        until(() -> "公园".equals(row(3, R.id.safetylist_item_title)), 5);
        assertEquals("2", text("fencing_count_tv"));

        // deleted after confirming
        list = (ListView) Start.view("safety_listview");
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.sureBtn));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        until(() -> row(3, R.id.safetylist_item_title) == null, 5);
        assertEquals("3", text("fencing_count_tv"));
    }

}
