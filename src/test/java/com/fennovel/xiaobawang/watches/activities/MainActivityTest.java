package com.fennovel.xiaobawang.watches.activities;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fennovel.xiaobawang.watches.R;

import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.bean.TerminalIcon;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: the pager of bound watches and the book page with the selected watch's
 * location, battery, steps and weather; the child, elderly and pet looks that the mode handlers
 * give each watch's page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void bookPageShowsTheSelectedWatch() throws Exception {
        Session.mainScreen(Session.WATCH1, "小明", Session.WATCH2, "小红");
        // watch 1 reports itself in smart (automatic) mode: its place from the geocoder, time, battery, steps
        until(() -> !text("current_address_tv").isEmpty() && !text("weather_tv").isEmpty(), 10);
        assertEquals("39.909230,116.397428", text("current_address_tv"));
        assertEquals("(智能定位)", text("location_mode_tv"));
        assertTrue(text("location_time_tv"), text("location_time_tv").matches("\\d\\d时\\d\\d分"));
        assertEquals("80%", text("location_battery_tv"));
        assertEquals("6230步", text("pedometer_tv"));
        assertTrue(text("weather_tv"), text("weather_tv").matches("\\d+~\\d+°C"));

        // the book's next page (the world to see) and back to the location page
        Session.click("book_marker4", () -> Start.view("kanshijie_rl").isShown() && !Start.view("zainaer_rl").isShown());
        Start.settle(1.5); // one flip at a time
        Session.click("book_marker1", () -> Start.view("zainaer_rl").isShown() && !Start.view("kanshijie_rl").isShown());

        // watch 2 is set to manual locating: no place on its page
        ((ViewPager) Start.view("viewPager")).setCurrentItem(1);
        until(() -> "手动定位".equals(text("location_fenging_tv")), 10);
        assertEquals("", text("current_address_tv"));

        Session.click("zainaer_rl_bg", AMapActivity_.class);
        assertEquals("小红的定位", text("title_bar_terminal_name_tv"));
    }

    @Test
    public void aBoysLostPictureGivesWayToTheBoysIcon() throws Exception {
        Session.mainScreen(Session.WATCH1, "小明");
        TerminallistResult.Terminal watch = new UserDefault(new AppDefault().getUserid()).getTerminals().get(0);
        new UserTerminalDefault(watch.userterminalid).setIconPath("/gone/head.png");
        Start.launch(MainActivity_.class);
        List<TerminalIcon> icons = ReflectionHelpers.getField(((ViewPager) Start.view("viewPager")).getAdapter(), "icons");
        assertEquals(AppDefault.getBoyIconPath(Start.top()), icons.get(0).imagePath);
    }

    @Test
    public void elderlyAndPetWatchesGetTheirOwnMainScreen() throws Exception {
        // a 16-digit IMEI ending in 1 is an elderly watch, one ending in a a pet tracker
        Session.mainScreen(Session.WATCH1, "小明", "8600000000000311", "爷爷", "860000000000032a", "旺财");
        ViewPager pager = (ViewPager) Start.view("viewPager");
        assertEquals(View.VISIBLE, Start.view("dial_btn_rl").getVisibility());
        assertEquals(View.GONE, Start.view("new_heart_rate_iv").getVisibility());

        pager.setCurrentItem(1);
        until(() -> Start.view("new_heart_rate_iv").getVisibility() == View.VISIBLE, 5);
        assertEquals(View.INVISIBLE, Start.view("book_marker2").getVisibility());
        assertEquals(ContextCompat.getColor(Start.top(), R.color.cyp_home_bg_old),
                ((ColorDrawable) Start.view("root").getBackground()).getColor());

        pager.setCurrentItem(2);
        until(() -> Start.view("dial_btn_rl").getVisibility() == View.GONE, 5);
        assertEquals(Session.string(R.string.pet_main_information_btn_text), text("chat_tv"));
        assertEquals(View.GONE, Start.view("new_heart_rate_iv").getVisibility());

        pager.setCurrentItem(0);
        until(() -> Start.view("dial_btn_rl").getVisibility() == View.VISIBLE, 5);
        assertEquals(ContextCompat.getColor(Start.top(), R.color.cyp_home_bg),
                ((ColorDrawable) Start.view("root").getBackground()).getColor());
    }
}
