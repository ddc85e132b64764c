/*
 * Replays phone login through Robolectric on an account that Session.account has already created
 * on the platform, using Ui taps and typing and Session.await between screens. The first test
 * checks that the country picker writes its code into the login screen and that a later pick
 * replaces it. It also checks that a good login opens MainActivity_ and leaves the number and
 * country "86" in AppDefault. The second test checks the order of the refusals: no country, then a
 * blank password, then a wrong password, after which the login screen is still on top.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fennovel.xiaobawang.watches.activities.Session.account;
import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.newPhone;
import static com.fennovel.xiaobawang.watches.activities.Session.string;
import static com.fennovel.xiaobawang.watches.activities.Session.type;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;

/** Phone login: country, number and password, the context loads, the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void loginWithCountryNumberAndPasswordOpensTheMainScreen() throws Exception {
        String phone = newPhone();
        Start.launch(LoginActivity.class);
        // The account exists before anything is typed, so only the country and the password decide
        // whether the login goes through.
        account(phone, "secret1");
        click("choose_country_rl");
        await(ChooseCountryActivity.class, 10);
        click("hk_rl");
        await(LoginActivity.class, 10);
        // Hong Kong is picked first and China second, so this assertion shows the picker fills the
        // field, and the later pick must replace it.
        assertEquals("+852", ((TextView) Start.view("choosed_contry_number_et")).getText().toString());
        click("choose_country_rl");
        await(ChooseCountryActivity.class, 10);
        click("china_rl");
        await(LoginActivity.class, 10);
        type("username_et", phone);
        type("password_et", "secret1");
        click("login_btn");
        await(MainActivity_.class, 10);
        // AppDefault is read after MainActivity_ is on top, so it holds what the login stored.
        AppDefault app = new AppDefault();
        assertEquals(phone, app.getApiUsername());
        // The country is stored as "86", without the plus sign that the login field shows.
        assertEquals("86", app.getCountry());
    }

    @Test
    public void wrongPasswordEmptyFieldsAndNoCountryAreRefused() throws Exception {
        String phone = newPhone();
        Start.launch(LoginActivity.class);
        account(phone, "secret1");
        type("username_et", phone);
        type("password_et", "secret2");
        // No country has been picked yet, so the country check refuses the tap before the wrong
        // password can matter.
        click("login_btn");
        untilToast(string(R.string.select_contury));
        click("choose_country_rl");
        await(ChooseCountryActivity.class, 10);
        click("china_rl");
        await(LoginActivity.class, 10);
        // Two spaces count as an empty password, so a blank field is refused locally with
        // input_empty.
        type("password_et", "  ");
        click("login_btn");
        untilToast(string(R.string.input_empty));
        // With a country and a non-blank password the request reaches the platform, and its
        // wrong-credentials text comes back as a toast.
        type("password_et", "secret2");
        click("login_btn");
        untilToast("用户名或密码错误");
        // After a refused login the login screen is still on top.
        assertEquals(LoginActivity.class, Start.top().getClass());
    }
}
