/*
 * Covers registration on the register screen's four pages: number with country, agreement and
 * slider, then the texted code, then the password, then a summary page with an add-watch button.
 * The code comes from WatchPlatform.SMS, where the platform keeps the last code sent to each
 * number. The first test starts from the splash screen as a new user would, and the second checks
 * the refusals. Ui.page finds a view on the page that is currently shown, so each field is looked
 * up only once its page is there.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.CheckBox;
import android.widget.TextView;

import com.calrelix.SplashActivityAd_;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WatchPlatform;

import static com.fennovel.xiaobawang.watches.activities.Session.account;
import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.newPhone;
import static com.fennovel.xiaobawang.watches.activities.Session.string;
import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Registration in four steps with a verification code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerInFourStepsThenOpenTheApp() throws Exception {
        String phone = newPhone();
        // from the start, as a new user: the guide, the app opened again, the login choice
        Start.launch(SplashActivity_.class);
        await(GuideActivity_.class, 5);
        Start.step("restart");
        await(SplashActivityAd_.class, 5);
        Start.step("click", "tvNextStep");
        await(ChooseLoginActivity_.class, 5);
        click("phone_login_rl");
        await(LoginActivity.class, 5);
        click("rigister_tv");
        await(RegisterActivity.class, 10);
        // stepOne sends the number; the wait below lasts until the platform has put a code for it
        // in SMS.
        stepOne(phone);
        until(() -> WatchPlatform.SMS.containsKey(phone), 10);
        // The code page appears only after the platform answers, so its field is waited for before
        // use.
        until(() -> page("register_validcode_et") != null, 10);
        ((TextView) page("register_validcode_et")).setText(WatchPlatform.SMS.get(phone));
        click(page("next_step_btn"));
        ((TextView) page("register_password_et")).setText("abc12345");
        click(page("next_step_btn"));
        until(() -> page("register_username_tv") != null, 10);
        // The summary page shows the registered number after your_account, and its next button now
        // reads add_watch.
        assertEquals(string(R.string.your_account) + phone, ((TextView) page("register_username_tv")).getText().toString());
        assertEquals(string(R.string.add_watch), ((TextView) page("next_step_btn")).getText().toString());
        click(page("next_step_btn"));
        await(MainActivity_.class, 10);
        // the screens that finished on the way stay closed
        Start.settle(4);
        assertEquals(MainActivity_.class, Start.top().getClass());
    }

    @Test
    public void wrongCodeAndTakenNumberAreRefused() throws Exception {
        String phone = newPhone();
        Start.launch(LoginActivity.class);
        click("rigister_tv");
        await(RegisterActivity.class, 10);
        stepOne(phone);
        until(() -> page("register_validcode_et") != null, 10);
        ((TextView) page("register_validcode_et")).setText("12345");
        assertFalse(page("next_step_btn").isEnabled());
        String code = WatchPlatform.SMS.get(phone);
        ((TextView) page("register_validcode_et")).setText(code.equals("000000") ? "000001" : "000000");
        click(page("next_step_btn"));
        ((TextView) page("register_password_et")).setText("abc12345");
        click(page("next_step_btn"));
        // The wrong code is only reported after the password page's next tap.
        untilToast(string(R.string.validcode_wrong));

        // The same number is then registered on the platform, so sending step one again meets a
        // taken number.
        account(phone, "abc12345");
        // Going back from the current page returns to step one, whose number field the wait looks
        // for.
        click("title_bar_left_iv");
        until(() -> page("register_username_et") != null, 10);
        stepOne(phone);
        untilToast(string(R.string.username_exists));
    }

    /** Number, country, agreement and the slider, then next. */
    private static void stepOne(String phone) throws Exception {
        // China is picked through the country list on each run, so the code field matches the "86"
        // used elsewhere.
        click(page("choose_country_rl"));
        await(ChooseCountryActivity.class, 10);
        click("china_rl");
        await(RegisterActivity.class, 10);
        ((TextView) page("register_username_et")).setText(phone);
        ((CheckBox) page("agreement_cb")).setChecked(true);
        // The slider on the first page must be slid before next is tapped.
        slide(page("sliding_view"));
        click(page("next_step_btn"));
    }
}
