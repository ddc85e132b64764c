package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.WatchPlatform;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * For the watch settings tests (not a test): an account that registered with the texted code and
 * bound the seeded watch 860000000000003 (stubs/server/watch-data.json), made through the app's own
 * requests, then the app from the launcher, the login screen as the user fills it, and the main
 * screen's "manage" button, up to the watch's settings screen. The first account of a JVM that
 * binds the watch owns it; it is kept for the JVM's later tests.
 */
final class LoggedIn {

    static final String WATCH = "860000000000003";
    static final String TERMINAL = "1000000003";
    private static final String PASSWORD = "pw1234";

    private LoggedIn() {
    }

    static String owner() throws Exception {
        String phone = System.getProperty("watchsettings.owner");
        if (phone == null) {
            phone = newUser();
            System.setProperty("watchsettings.owner", phone);
        }
        return phone;
    }

    /** A fresh account that has bound the watch (its owner only if it is the first). */
    static String newUser() throws Exception {
        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        call(new GetValidCodeParams(phone, "86"));
        call(new RegisterParams(phone, PASSWORD, WatchPlatform.SMS.get(phone), "86"));
        LoginResult login = call(new LoginParams(phone, PASSWORD, "86"));
        call(new AddTerminalParams(WATCH, "", login.result.userid, login.result.userkey, "13900000009", "小明", "爸爸",
                0, 0, 1, "", 0, "86", "86"));
        return phone;
    }

    /** From the launcher to the watch's settings screen, logged in as phone. */
    static Activity settings(String phone) throws Exception {
        Start.launch(SplashActivity_.class);
        click("qhyd_over_btn");
        until(ChooseLoginActivity_.class);
        click("phone_login_rl");
        until(LoginActivity.class);
        type("username_et", phone);
        type("password_et", PASSWORD);
        // what the country list fills in when the user picks China
        type("choosed_contry_number_et", "+86");
        click("login_btn");
        until(MainActivity_.class);
        waitFor(() -> {
            List<?> terminals = ReflectionHelpers.getField(Start.top(), "mTerminals");
            return terminals != null && !terminals.isEmpty();
        });
        click("control_btn");
        return until(TerminalSettingActivity_.class);
    }

    static void click(String id) throws InterruptedException {
        Start.view(id).performClick();
        Start.settle(0.1);
    }

    static void type(String id, String text) {
        ((TextView) Start.view(id)).setText(text);
    }

    static String text(String id) {
        return ((TextView) Start.view(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T until(Class<T> screen) throws InterruptedException {
        for (int i = 0; i < 150 && !screen.isInstance(Start.top()); i++)
            Start.settle(0.1);
        assertTrue("expected " + screen.getSimpleName() + ", on " + Start.top().getClass().getSimpleName(),
                screen.isInstance(Start.top()));
        return (T) Start.top();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            if (condition.getAsBoolean())
                return;
            Start.settle(0.1);
        }
        fail("waited 15 s on " + Start.top().getClass().getSimpleName());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String string(int id) {
        return Start.top().getString(id);
    }

    /** Waits for the toast with that text. */
    static void toasted(int id) throws InterruptedException {
        waitFor(() -> string(id).equals(toast()));
    }

    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog", d != null && d.isShowing());
        return d;
    }

    /** A finger lifted on the view, for the buttons that act on touch. */
    static void touch(View v) throws InterruptedException {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Start.settle(0.1);
    }

    /** The texts the view and its children show, one a line. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }

    /** The row of the list whose texts hold text, or null. */
    static View row(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T call(BasicParams params) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        new NetworkModel().loadDataFromServer(new SocketRequest<T>(params, new NetworkListener<T>() {
            @Override
            public void onSuccess(T response) {
                answer.set(response);
            }

            @Override
            public void onError(VolleyError error) {
                answer.set(error);
            }
        }));
        waitFor(() -> answer.get() != null);
        if (answer.get() instanceof VolleyError)
            throw (VolleyError) answer.get();
        return (T) answer.get();
    }
}
