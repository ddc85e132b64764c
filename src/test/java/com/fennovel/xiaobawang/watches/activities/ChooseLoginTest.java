package com.fennovel.xiaobawang.watches.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.base.BaseActivity;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-in from the login choice, over the sign-in stand-in: without the WeChat
 * client, or with nobody signed in to it, the screen says so and the phone login stays open; a
 * WeChat account new to the platform registers its phone number or binds an existing account,
 * and signs in directly after that.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLoginTest {

    @After
    public void signOutOfWeChat() {
        UMShareAPI.weixinAccount = null;
    }

    /** The WeChat client is installed, with an account of the phone's owner signed in. */
    private static void weChat(String phone) {
        installWeChat();
        Map<String, String> account = new HashMap<>();
        account.put("openid", "o" + phone);
        account.put("unionid", "u" + phone);
        account.put("nickname", "微信" + phone);
        account.put("headimgurl", "http://127.0.0.1/" + phone + ".png");
        UMShareAPI.weixinAccount = account;
    }

    /** Taps WeChat on the login choice of a fresh start. */
    private static void signInWithWeChat() throws InterruptedException {
        Start.launch(ChooseLoginActivity_.class);
        click("wx_login_rl");
    }

    /** The main screen opened (and, with no watch bound, may go on to add one). */
    private static void signedIn() throws InterruptedException {
        Session.until(() -> Start.top() instanceof MainActivity || Start.top() instanceof AddWatchWidActivity_, 15);
    }

    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void aWeChatUserBindsAnExistingAccountWithItsPassword() throws Exception {
        String phone = Session.register();
        weChat(phone);
        signInWithWeChat();
        await(BindPhoneActivity_.class, 10);
        click("bind_old_use_btn");
        Session.type("phone_number_et", phone);
        Session.type("country_regin_tv", "+86");
        Session.type("password_et", "wrong1");
        click("done_btn");
        Session.toasted(R.string.account_password_wrong);
        Session.type("password_et", Session.PASSWORD);
        click("done_btn");
        signedIn();
        assertEquals(phone, new AppDefault().getUsername());
    }

    @Test
    public void aNewWeChatUserRegistersAPhoneTiesWeChatToAnotherAccountAndSignsInDirectly() throws Exception {
        String other = Session.register();
        weChat(Session.newPhone());
        signInWithWeChat();
        await(BindPhoneActivity_.class, 10);
        // done with nothing filled in: the screen says what is missing and stays usable
        click("done_btn");
        Session.toasted(R.string.login_choice_country);
        assertFalse(((BaseActivity) Start.top()).isProgressShow());
        Session.type("phone_number_et", Session.newPhone());
        Session.type("country_regin_tv", "+86");
        click("done_btn");
        signedIn();
        assertTrue(new AppDefault().getLoginByWX());

        Start.launch(new Intent(RuntimeEnvironment.getApplication(), AppSettingActivity_.class));
        click("bing_phone_rl");
        await(BindPhoneAccountActivity_.class, 10);
        Session.type("phone_number_et", other);
        Session.type("country_regin_tv", "+86");
        Session.type("password_et", Session.PASSWORD);
        click("done_btn");
        // the main screen behind reloads the account, and with no watch goes on to add one
        await(AddWatchWidActivity_.class, 15);

        // signing in with WeChat again opens that account at once
        signInWithWeChat();
        signedIn();
        assertEquals(other, new AppDefault().getUsername());
    }

    @Test
    public void weChatSignInShowsWhyItFailsAndPhoneLoginOpens() throws Exception {
        signInWithWeChat();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请下载安装微信并注册后再次尝试",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_msg_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        click("phone_login_tv");
        click("phone_login_iv");
        await(LoginActivity.class, 10);
    }

    @Test
    public void withTheWeChatClientPresentTheSignInErrorIsShown() throws Exception {
        installWeChat();
        Start.launch(ChooseLoginActivity_.class);
        click("wx_wx_login_rl");
        untilToast("登录失败,请再次进行登录");
        assertEquals(ChooseLoginActivity_.class, Start.top().getClass());
    }
}
