/*
 * Walks the forgot-password screen page by page, reaching each page's views through page(...) by
 * id and reading the code the platform recorded for the phone from WatchPlatform.SMS. The first
 * test creates an account with an old password, starts the reset from the login screen with the
 * number already typed, and ends logged in with the new password saved in AppDefault. The second
 * test first asks for a code for a number with no account, then creates that account on the same
 * open screen and submits a code that cannot match.
 */
package com.fennovel.xiaobawang.watches.activities;

import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WatchPlatform;

import static com.fennovel.xiaobawang.watches.activities.Session.account;
import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.newPhone;
import static com.fennovel.xiaobawang.watches.activities.Session.string;
import static com.fennovel.xiaobawang.watches.activities.Session.type;
import static com.fennovel.xiaobawang.watches.activities.Session.until;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A forgotten password reset in four steps. */
@RunWith(RobolectricTestRunner.class)
public class GetMessageTest {

    @Test
    public void resetInFourStepsThenLogInWithTheNewPassword() throws Exception {
        String phone = newPhone();
        // The account exists before the reset starts, and China is chosen as the country before
        // the number is typed; the reset screen must then show that typed number.
        Start.launch(LoginActivity.class);
        account(phone, "oldpass1");
        click("choose_country_rl");
        await(ChooseCountryActivity.class, 10);
        click("china_rl");
        await(LoginActivity.class, 10);
        type("username_et", phone);
        click("forgotPassword_tv");
        await(GetMessageActivity.class, 10);
        assertEquals(phone, ((TextView) page("register_username_et")).getText().toString());
        // Every request for a code in these tests is preceded by swiping sliding_view.
        slide(page("sliding_view"));
        click(page("next_step_btn"));
        // The code field only turns up once the platform has accepted the number, so it is polled
        // with a wait limit of 10 rather than read at once.
        until(() -> page("register_validcode_et") != null, 10);
        ((TextView) page("register_validcode_et")).setText(WatchPlatform.SMS.get(phone));
        click(page("next_step_btn"));
        ((TextView) page("register_password_et")).setText("newpass1");
        click(page("next_step_btn"));
        // The summary page shows the password with other text in front, so only its ending is
        // compared.
        until(() -> page("register_username_tv") != null, 10);
        assertTrue(((TextView) page("register_password_tv")).getText().toString().endsWith("newpass1"));
        // The last step logs in directly, without going back to the login screen.
        click(page("next_step_btn"));
        await(MainActivity_.class, 10);
        assertEquals("newpass1", new AppDefault().getPassword());
    }

    /**
     * The same screen is kept open after the first refusal: the account is created between the two
     * requests and the number is not typed again.
     */
    @Test
    public void unknownNumberAndWrongCodeAreRefused() throws Exception {
        String phone = newPhone();
        Start.launch(LoginActivity.class);
        type("username_et", phone);
        click("forgotPassword_tv");
        await(GetMessageActivity.class, 10);
        slide(page("sliding_view"));
        click(page("next_step_btn"));
        untilToast(string(R.string.phonenumber_not_exist));

        account(phone, "oldpass1");
        slide(page("sliding_view"));
        click(page("next_step_btn"));
        until(() -> page("register_validcode_et") != null, 10);
        ((TextView) page("register_validcode_et")).setText(WatchPlatform.SMS.get(phone).equals("000000") ? "000001" : "000000");
        // The typed code is built to differ from the one sent: 000001 when the SMS held 000000,
        // otherwise 000000, so the check fails in every case.
        click(page("next_step_btn"));
        ((TextView) page("register_password_et")).setText("newpass1");
        click(page("next_step_btn"));
        // The refusal is awaited only after both the code and the new password have been
        // submitted.
        untilToast(string(R.string.validcode_wrong));
        // the step can be tried again
        assertTrue(page("next_step_btn").isEnabled());
    }
}
