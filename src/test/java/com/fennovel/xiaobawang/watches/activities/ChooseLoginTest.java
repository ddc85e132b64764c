package com.fennovel.xiaobawang.watches.activities;

import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.fennovel.xiaobawang.watches.activities.Session.await;
import static com.fennovel.xiaobawang.watches.activities.Session.untilToast;
import static com.fennovel.xiaobawang.watches.activities.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat sign-in from the login choice (issue 9). No WeChat can be had here: the path runs to the
 * sign-in stand-in and shows its message; the phone login stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseLoginTest {

    @Test
    public void weChatSignInShowsWhyItFailsAndPhoneLoginOpens() throws Exception {
        Start.launch(ChooseLoginActivity_.class);
        click("wx_login_rl");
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
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Start.launch(ChooseLoginActivity_.class);
        click("wx_wx_login_rl");
        untilToast("登录失败,请再次进行登录");
        assertEquals(ChooseLoginActivity_.class, Start.top().getClass());
    }
}
