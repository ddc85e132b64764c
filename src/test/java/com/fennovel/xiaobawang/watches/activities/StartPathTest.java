package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calrelix.SplashActivityAd_;
import com.calrelix.ads.AdsManager;
import com.calrelix.auth.AuthManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.config.Constants;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.AddTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import java.util.Random;

import server.WatchPlatform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The program's start from the launcher: the guide on a first start; on a later one the splash
 * countdown, the permission check and the device account (and from then on the advert it syncs),
 * then the screen that Config.GO_ACTIVITY names: the login choice without an account, the main screen for one that logged in before. With
 * a newer release on the platform, the guide and the splash offer it, and the splash waits for the
 * answer; "update" downloads the package.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void firstStartShowsTheGuideAndTheNextTheLoginChoice() throws Exception {
        Start.launch(SplashActivity_.class);
        until(GuideActivity_.class);

        Start.step("restart");
        until(SplashActivityAd_.class);
        Start.step("click", "tvNextStep");
        until(ChooseLoginActivity_.class);
        // meanwhile the device account is registered and logged in against the account server
        for (int i = 0; i < 50 && !(AuthManager.getInstance().getAccount(null) != null && AuthManager.getInstance().isAuthorized()); i++)
            Start.settle(0.1);
        assertNotNull(AuthManager.getInstance().getAccount(null));
        assertTrue(AuthManager.getInstance().isAuthorized());

        // the advert syncs once the device account exists, and shows from the next start on: its
        // picture, then the countdown on to the login choice
        Start.step("restart");
        until(ChooseLoginActivity_.class);
        Session.until(() -> AdsManager.getInstance(Start.top()).getSplashAdvert() != null, 5);
        Start.step("restart");
        until(SplashActivityAd_.class);
        TextView countdown = (TextView) Start.view("tvAdDuration");
        Session.until(() -> countdown.getVisibility() == View.VISIBLE, 5);
        assertTrue(((SimpleDraweeView) Start.view("imAd")).getHierarchy().hasImage());
        // the advert may be skipped: the countdown offers it
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("跳过 [0-3]"));
        until(ChooseLoginActivity_.class);
    }

    @Test
    public void aStartAfterLoginOpensTheMainScreen() throws Exception {
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        call(new GetValidCodeParams(phone, "86"));
        assertEquals(0, call(new RegisterParams(phone, "pw1234", WatchPlatform.SMS.get(phone), "86")));

        Start.launch(SplashActivity_.class);
        Start.step("click", "qhyd_over_btn");
        until(ChooseLoginActivity_.class);
        Start.step("click", "phone_login_rl");
        until(LoginActivity.class);
        ((TextView) Start.view("username_et")).setText(phone);
        ((TextView) Start.view("password_et")).setText("pw1234");
        ((TextView) Start.view("choosed_contry_number_et")).setText("+86");
        Start.step("click", "login_btn");
        until(MainActivity_.class);
        // the account binds a seeded watch (stubs/server/watch-data.json), or the main screen goes on to add one
        AppDefault ad = new AppDefault();
        assertEquals(0, call(new AddTerminalParams("860000000000002", "", ad.getUserid(), ad.getUserkey(), "13900000009",
                "小明", "爸爸", 0, 0, 1, "", 0, "86", "86")));

        Start.step("restart");
        until(SplashActivityAd_.class);
        Start.step("click", "tvNextStep");
        until(MainActivity_.class);
    }

    @Test
    public void aNewerVersionIsOfferedAtTheStartAndDownloaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Constants' folders were fixed by the first test of this JVM that used them
        ShadowEnvironment.setExternalStorageDirectory(new File(Constants.BASE_PATH).getParentFile().toPath());
        WatchPlatform.newestAppCode = "112";
        Start.outside.clear();
        try {
            Start.launch(SplashActivity_.class);
            until(GuideActivity_.class);
            Ui.touch(Session.dialog(5).findViewById(R.id.cancelBtn));
            Start.step("restart");
            // the splash waits for the answer to the offer
            Dialog offer = Session.dialog(5);
            Start.settle(2);
            assertEquals(SplashActivity_.class, Start.top().getClass());
            Ui.touch(offer.findViewById(R.id.sureBtn));
            until(SplashActivityAd_.class);

            // once downloaded, the installer is asked to open it
            Session.until(() -> !Start.outside.isEmpty(), 10);
            assertEquals("application/vnd.android.package-archive", Start.outside.get(0).getType());
            assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/update.apk").toPath()),
                    Files.readAllBytes(new File(Constants.TEMP_PATH, "update.apk").toPath()));
        } finally {
            WatchPlatform.newestAppCode = null;
        }
    }

    private static void until(Class<? extends Activity> screen) throws InterruptedException {
        for (int i = 0; i < 100 && !screen.isInstance(Start.top()); i++)
            Start.settle(0.1);
        assertEquals(screen, Start.top().getClass());
    }

    /** A request of the app's own, as its screens send it; returns the answer's code. */
    private static int call(BasicParams params) throws InterruptedException {
        int[] code = {Integer.MIN_VALUE};
        new NetworkModel().loadDataFromServer(new SocketRequest(params, new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError e) {
                code[0] = -1;
            }

            @Override
            public void onSuccess(BasicResult result) {
                code[0] = result.code;
            }
        }));
        for (int i = 0; i < 100 && code[0] == Integer.MIN_VALUE; i++)
            Start.settle(0.1);
        return code[0];
    }
}
