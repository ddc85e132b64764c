package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.AddTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;

import java.util.Random;

import server.WatchPlatform;

import static org.junit.Assert.assertEquals;

/**
 * A parent with a seeded watch bound, on the main screen: the account is made and the
 * watch bound through the app's own requests (as the register and add-watch screens send them), then
 * the user opens the app from the launcher, skips the guide, logs in by phone and the app loads its
 * context and opens MainActivity_.
 */
public class WatchSession {

    public static final String PASSWORD = "abc12345";

    public final String phone = "137" + (10000000 + new Random().nextInt(89999999));

    /**
     * Makes the account and binds the seeded watch 1000000013 (a voice message, a picture and two
     * notices waiting), then logs in and returns the main screen.
     */
    public Activity loginWithWatch() throws Exception {
        return loginWithWatch("860000000000013");
    }

    /** Makes the account and binds the watch of the IMEI, then logs in and returns the main screen. */
    public Activity loginWithWatch(String imei) throws Exception {
        call(new GetValidCodeParams(phone, "86"));
        call(new RegisterParams(phone, PASSWORD, WatchPlatform.SMS.get(phone), "86"));
        LoginResult login = call(new LoginParams(phone, PASSWORD, "86"));
        call(new AddTerminalParams(imei, "", login.result.userid, login.result.userkey, "13900000001",
                "小明", "爸爸", 130, 30, 1, "", 0, "86", "86"));

        Start.launch(SplashActivity_.class);
        await(GuideActivity_.class, 5);
        click("qhyd_over_btn");
        await(ChooseLoginActivity_.class, 5);
        click("phone_login_rl");
        await(LoginActivity.class, 5);
        click("choose_country_rl");
        await(ChooseCountryActivity.class, 5);
        click("china_rl");
        await(LoginActivity.class, 5);
        ((TextView) Start.view("username_et")).setText(phone);
        ((TextView) Start.view("password_et")).setText(PASSWORD);
        click("login_btn");
        return await(MainActivity_.class, 15);
    }

    /** Clicks a view of the screen on top and lets the app run a moment. */
    public static void click(String id) throws InterruptedException {
        Start.view(id).performClick();
        Start.settle(0.2);
    }

    /** Polls until an activity of the class is on top. */
    public static Activity await(Class<? extends Activity> c, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4 && !c.isInstance(Start.top()); i++)
            Start.settle(0.25);
        assertEquals(c, Start.top().getClass());
        return Start.top();
    }

    /** Sends one request through the app's socket queue and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T call(BasicParams params) throws InterruptedException {
        final Object[] answer = new Object[1];
        new NetworkModel().loadDataFromServer(new SocketRequest<T>(params, new NetworkListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer[0] = response;
            }

            @Override
            public void onError(VolleyError error) {
                answer[0] = error;
            }
        }));
        for (int i = 0; i < 100 && answer[0] == null; i++)
            Start.settle(0.1);
        if (!(answer[0] instanceof BasicResult))
            throw new AssertionError(params.cmd + ": " + answer[0]);
        assertEquals(params.cmd, 0, ((BasicResult) answer[0]).code);
        return (T) answer[0];
    }
}
