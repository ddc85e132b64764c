/*
 * Drives the wearer's profile through the app's own screens and checks each edit against what the
 * platform sends back. Each test registers a new account through Session and binds the watch id
 * 860000000000001 to it. openProfile then logs in and passes to openFromMain, which taps the first
 * page of the main screen's pager and waits for the profile to load. Dialog buttons here are
 * pressed with Ui.tap. The final assertions read the values after the profile is opened again, so
 * they show what the platform kept rather than what was just typed.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.view.AlarmWheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The wearer's profile, opened by tapping the watch on the main screen: its edits go to the
 * platform and come back on the screen; the watch's QR code and the birthday's constellation.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalInfoTest {

    @Test
    public void editedProfileIsSavedAndShown() throws Exception {
        String phone = Session.register();
        Session.bind(phone, "860000000000001");
        openProfile(phone);

        Session.click("setting_center_name_edit_btn");
        Dialog name = Session.dialog(2);
        ((TextView) Session.view(name, "myEdit")).setText("Lily");
        Ui.tap(Session.view(name, "sureBtn"));
        Session.until(() -> ((TextView) Start.view("setting_center_name_tv")).getText().toString().equals("Lily"), 3);

        Session.click("relation_info_rl");
        Dialog relation = Session.dialog(2);
        ((TextView) Session.view(relation, "myEdit")).setText("");
        // An empty relation is refused with the input_empty toast, and the same dialog stays in
        // use, as the next setText on it shows.
        Ui.tap(Session.view(relation, "sureBtn"));
        assertEquals(Start.top().getString(R.string.input_empty), Session.toast());
        ((TextView) Session.view(relation, "myEdit")).setText("妈妈");
        Ui.tap(Session.view(relation, "sureBtn"));
        Session.until(() -> ((TextView) Start.view("relation_tv")).getText().toString().equals("妈妈"), 3);

        // the watch's two numbers
        Session.next("phone_info_rl");
        Session.await(FillWatchPhoneNumberActivity_.class, 1);
        Session.click("two_sim_rl");
        Session.type("phone_number_et_1", "13911112222");
        // With two SIMs chosen, the second number is required: saving with only the first filled
        // gives the input_empty toast.
        Session.click("title_bar_right_tv");
        assertEquals(Start.top().getString(R.string.input_empty), Session.toast());
        Session.type("phone_number_et_2", "13933334444");
        Session.next("title_bar_right_tv");
        Session.await(TerminalInfoActivity_.class, 1);
        Session.until(() -> ((TextView) Start.view("phone_number_tv_2")).getText().toString().endsWith("13933334444"), 3);

        // the birthday wheels turned to 2015-03-07
        Session.click("birthday_info_rl");
        Dialog birthday = Session.dialog(2);
        // The wheels are year, month and day, in child order, and each item is an index. Year item
        // 2015 - 1900 = 115 gives 2015 when that wheel counts from 1900, month item 2 gives March,
        // and day item 6 gives the 7th; the birthday_tv check reads this as 2015-03-07.
        ViewGroup wheels = (ViewGroup) Session.view(birthday, "date_time_picker_wheels_ll");
        ((AlarmWheelView) wheels.getChildAt(0)).setCurrentItem(2015 - 1900);
        ((AlarmWheelView) wheels.getChildAt(1)).setCurrentItem(2);
        ((AlarmWheelView) wheels.getChildAt(2)).setCurrentItem(6);
        Session.view(birthday, "date_time_picker_ok_tv").performClick();
        Session.until(() -> ((TextView) Start.view("birthday_tv")).getText().toString().equals("2015-03-07"), 3);

        // what the platform keeps shows again when the profile is opened anew
        Start.top().onBackPressed();
        Session.await(MainActivity_.class, 3);
        openFromMain();
        // The profile was reloaded by openFromMain, so these values come from the platform; both
        // numbers come back with the +86 country prefix in front.
        assertEquals("Lily", ((TextView) Start.view("setting_center_name_tv")).getText().toString());
        assertEquals("妈妈", ((TextView) Start.view("relation_tv")).getText().toString());
        assertEquals("+8613911112222", ((TextView) Start.view("phone_number_tv")).getText().toString());
        assertEquals("+8613933334444", ((TextView) Start.view("phone_number_tv_2")).getText().toString());
        assertEquals("2015-03-07", ((TextView) Start.view("birthday_tv")).getText().toString());

        // the constellation of that birthday
        Intent constellation = new Intent(Start.top(), ConstellationActivity_.class)
                .putExtra("terminal", (Parcelable) Start.top().getIntent().getParcelableExtra("terminal"));
        // The constellation screen is started directly, with the same terminal extra the profile
        // screen was given; 7 March falls under Pisces.
        Start.top().startActivity(constellation);
        Session.await(ConstellationActivity_.class, 2);
        assertEquals(Start.top().getString(R.string.star_pisces), ((TextView) Start.view("constellation_tv")).getText().toString());
    }

    @Test
    public void qrCodeShowsTheWatchId() throws Exception {
        String phone = Session.register();
        Session.bind(phone, "860000000000001");
        openProfile(phone);
        Session.next("qrcode_info_rl");
        Session.await(QRCodeActivity_.class, 1);
        // The code's text is the watch id behind the WID: prefix, and the picture is set as the
        // view's background, which is why the check reads getBackground.
        assertEquals("WID:860000000000001", ((TextView) Start.view("qrcode_tv")).getText().toString());
        assertTrue(Start.view("qrcode_iv").getBackground() != null);
    }

    private static void openProfile(String phone) throws InterruptedException {
        Session.login(phone);
        Session.await(MainActivity_.class, 10);
        openFromMain();
    }

    private static void openFromMain() throws InterruptedException {
        // The pager's pages appear only after the watch list arrives, so a child is awaited before
        // child 0, the first bound watch, is clicked; the short settle lets the click start the
        // profile screen before await polls.
        Session.until(() -> ((ViewPager) Start.view("viewPager")).getChildCount() > 0, 3);
        ((ViewPager) Start.view("viewPager")).getChildAt(0).performClick();
        Start.settle(0.3);
        Session.await(TerminalInfoActivity_.class, 3);
        // the profile as the platform answers it
        Session.until(() -> ((TextView) Start.view("birthday_tv")).getText().length() > 0, 3);
    }
}
