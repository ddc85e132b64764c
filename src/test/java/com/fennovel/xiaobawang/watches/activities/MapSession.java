package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import java.util.function.BooleanSupplier;

import server.WatchPlatform;

import static org.junit.Assert.assertTrue;

/**
 * For the main screen, map and fence tests (not a test): a fresh phone account, registered with the
 * texted code, with seeded watches bound (stubs/server/watch-data.json) through the app's own
 * requests, then logged in on LoginActivity as the user fills it, up to MainActivity_.
 */
final class MapSession {

    static final String WATCH1 = "860000000000001";
    static final String WATCH2 = "860000000000002";

    private MapSession() {
    }

    /** Binds the watches (imei, name, imei, name...) to a new account and logs in; returns the main screen. */
    static Activity login(String... watches) throws Exception {
        String phone = "136" + (10000000 + new Random().nextInt(89999999));
        send(new GetValidCodeParams(phone, "86"));
        send(new RegisterParams(phone, "123456", WatchPlatform.SMS.get(phone), "86"));
        LoginResult login = send(new LoginParams(phone, "123456", "86"));
        for (int i = 0; i < watches.length; i += 2)
            send(new AddTerminalParams(watches[i], "", login.result.userid, login.result.userkey, "", watches[i + 1],
                    "爸爸", 0, 0, 1, "", 0, "86", ""));
        Start.launch(LoginActivity.class);
        ((TextView) Start.view("choosed_contry_number_et")).setText("+86");
        ((TextView) Start.view("username_et")).setText(phone);
        ((TextView) Start.view("password_et")).setText("123456");
        Start.view("login_btn").performClick();
        await(() -> Start.top() instanceof MainActivity, 10);
        return Start.top();
    }

    /** Runs the app until the condition holds, at most the given seconds. */
    static void await(BooleanSupplier condition, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
            Start.settle(0.1);
        assertTrue("not reached within " + seconds + " s", condition.getAsBoolean());
    }

    /** Taps a view of the screen on top and runs until the condition holds. */
    static void click(String id, BooleanSupplier then) throws InterruptedException {
        Start.view(id).performClick();
        await(then, 5);
    }

    /** Taps a view of the screen on top and runs until the given screen is on top. */
    static void click(String id, Class<? extends Activity> next) throws InterruptedException {
        click(id, () -> next.isInstance(Start.top()));
    }

    /** A tap on a view that acts on its touch events. */
    static void touch(View v) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Start.settle(0.2);
    }

    static String text(String id) {
        return ((TextView) Start.view(id)).getText().toString();
    }

    /** Sends a request as the app does and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T extends BasicResult> T send(BasicParams params) throws InterruptedException {
        final Object[] answer = new Object[1];
        new NetworkModel().loadDataFromServer(new SocketRequest<Object>(params, new NetworkListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                answer[0] = o;
            }

            @Override
            public void onError(VolleyError error) {
                answer[0] = error;
            }
        }));
        await(() -> answer[0] != null, 5);
        if (!(answer[0] instanceof BasicResult))
            throw new IllegalStateException(params.cmd + ": " + answer[0]);
        return (T) answer[0];
    }
}
