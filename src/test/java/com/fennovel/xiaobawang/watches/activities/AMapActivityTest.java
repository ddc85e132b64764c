package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.click;
import static com.fennovel.xiaobawang.watches.activities.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watch on the map: locating it now, its day's track played back, navigating to it and the map
 * mode.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapActivityTest {

    private static void openMap() throws Exception {
        Session.mainScreen(Session.WATCH1, "小明");
        click("zainaer_rl_bg", AMapActivity_.class);
    }

    @Test
    public void locateNowShowsTheWatchWithItsAddress() throws Exception {
        openMap();
        Start.view("location_btn").performClick();
        // the window is cleared until the watch answers, which frees the button before its 3 s timeout
        assertFalse(Start.view("info_address_tv").isShown());
        until(() -> Start.view("location_btn").isEnabled() && Start.view("info_address_tv").isShown(), 2.5);
        assertEquals("小明", text("info_name_tv"));
        assertEquals("80%", text("info_battery_tv"));
        // the watch reports no address: the geocoder's
        assertEquals("39.909230,116.397428", text("info_address_tv"));
        assertTrue(text("info_time_tv"), text("info_time_tv").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // the whole window shows over the map, not cut off by its container
        View window = ((ViewGroup) Start.view("infowindow_contener")).getChildAt(0);
        Rect shown = new Rect();
        assertTrue(window.getGlobalVisibleRect(shown));
        assertEquals(window.getWidth() + "x" + window.getHeight(), shown.width() + "x" + shown.height());
        // and the whole address in it, on as many lines as it takes
        TextView address = (TextView) Start.view("info_address_tv");
        assertTrue(address.getLayout().getHeight() <= address.getHeight() - address.getCompoundPaddingTop() - address.getCompoundPaddingBottom());

        // the map mode chosen is kept for the next time
        click("map_uisettings_btn", () -> ShadowDialog.getLatestDialog().isShowing());
        Start.view("uisettings_satellite_btn").performClick();
        assertEquals("SATELLITE", new UserDefault(new AppDefault().getUserid()).getMapUISettings());
        ShadowDialog.getLatestDialog().dismiss();
        click("map_uisettings_btn", () -> ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((RadioButton) Start.view("uisettings_satellite_btn")).isChecked());
    }

    @Test
    public void daysTrackPlaysBack() throws Exception {
        openMap();
        Start.view("locus_btn").performClick();
        assertEquals("今天", text("locus_today_btn"));
        assertFalse(Start.view("locus_next_btn").isEnabled());
        SeekBar seek = (SeekBar) Start.view("locus_play_contol_seekbar");
        // the five reported points, with the route points worked out between them, are played to the end
        until(() -> seek.getMax() > 0 && Start.view("locus_btn").isEnabled(), 20);
        assertTrue(seek.getMax() >= 5);
        assertEquals(seek.getMax(), seek.getProgress());

        Start.view("locus_previous_btn").performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        assertEquals(day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日",
                text("locus_today_btn"));
        assertTrue(Start.view("locus_next_btn").isEnabled());
        until(() -> seek.getProgress() > 0, 10);
        // back to today on the calendar
        Start.view("locus_today_btn").performClick();
        Start.settle(0.3);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View today = day(popup.getContentView(), CalendarDay.today());
        today.performClick();
        assertFalse(popup.isShowing());
        assertEquals("今天", text("locus_today_btn"));
        assertFalse(Start.view("locus_next_btn").isEnabled());
    }

    /** The calendar's cell for the day. */
    private static View day(View v, CalendarDay day) throws Exception {
        if (v instanceof CheckedTextView && day.equals(ReflectionHelpers.callInstanceMethod(v, "getDate")))
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = day(((ViewGroup) v).getChildAt(i), day);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void navigateAsksForAMapApp() throws Exception {
        openMap();
        until(() -> Start.view("info_navi_tv").isShown() && !text("info_address_tv").isEmpty(), 5);
        click("info_navi_tv", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("39.909230,116.397428", text("navi_address_tv"));
        // no map app on this phone and no market to get one
        click("navi_amap_tv", () -> !dialog.isShowing());
        assertEquals("未找到应用市场，无法下载地图", ShadowToast.getTextOfLatestToast());
    }

}
