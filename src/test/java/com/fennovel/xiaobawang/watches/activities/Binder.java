package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.request.AddTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryWatcherListParams;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;

import server.WatchPlatform;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the watch-binding tests share: an account as a user makes one (registered on the stand-in
 * platform, then logged in through LoginActivity), and the dialogs the screens open.
 */
class Binder {

    static final String PASSWORD = "abc123";

    /** Registers a fresh phone number and returns it. */
    static String register() throws InterruptedException {
        String phone = "138" + String.format("%08d", new Random().nextInt(100000000));
        send(new GetValidCodeParams(phone, "86"));
        send(new RegisterParams(phone, PASSWORD, WatchPlatform.SMS.get(phone), "86"));
        return phone;
    }

    /** Logs in through the login screen; the camera and contacts are allowed, as the screens ask. */
    static void login(String phone) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        Start.launch(LoginActivity.class);
        ((TextView) Start.view("choosed_contry_number_et")).setText("+86");
        type("username_et", phone);
        type("password_et", PASSWORD);
        click("login_btn");
    }

    /** A tap on the view of the screen on top (or of its dialog), then a short run. */
    static void click(String idName) throws InterruptedException {
        Start.view(idName).performClick();
        Start.settle(0.3);
    }

    /** A tap that leads to another screen: runs the app until another activity is on top. */
    static void next(String idName) throws InterruptedException {
        android.app.Activity before = Start.top();
        click(idName);
        for (int i = 0; i < 25 && Start.top() == before; i++)
            Start.settle(0.2);
        if (Start.top() == before)
            throw new AssertionError("still on " + before.getClass().getSimpleName() + " after " + idName);
    }

    static void type(String idName, String text) {
        ((TextView) Start.view(idName)).setText(text);
    }

    /** Runs the app until an activity of the class is on top, for at most the given seconds. */
    static void await(Class<?> screen, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5 && !screen.isInstance(Start.top()); i++)
            Start.settle(0.2);
        if (!screen.isInstance(Start.top()))
            throw new AssertionError("expected " + screen.getSimpleName() + " on top, got " + Start.top().getClass().getSimpleName());
    }

    /** Runs the app until the condition holds, for at most the given seconds. */
    static void until(java.util.function.BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++)
            Start.settle(0.1);
        if (!condition.getAsBoolean())
            throw new AssertionError("not reached on " + Start.top().getClass().getSimpleName() + ": " + texts());
    }

    /** Runs the app until the screen on top shows the text, for at most the given seconds. */
    static void awaitText(String text, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5 && !texts().contains(text); i++)
            Start.settle(0.2);
        if (!texts().contains(text))
            throw new AssertionError("no " + text + " in " + texts());
    }

    /** The dialog shown last, waiting for it for at most the given seconds. */
    static Dialog dialog(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 5 && (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); i++)
            Start.settle(0.2);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing())
            throw new AssertionError("no dialog showing on " + Start.top().getClass().getSimpleName());
        return d;
    }

    static View view(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    /** A finger lifted on the view, for the dialog buttons that act on touch. */
    static void tap(View v) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Start.settle(0.5);
    }

    /**
     * On the scanner screen: types the watch's id in the add dialog, then fills the form (name,
     * number with China's code, the first relation) and sends it.
     */
    static void addWatch(String id, String name) throws InterruptedException {
        await(AddWatchWidActivity_.class, 10);
        click("add_by_cid_btn");
        Dialog d = dialog(2);
        ((TextView) view(d, "myEdit")).setText(id);
        tap(view(d, "sureBtn"));
        await(FillWatchInfoActivity_.class, 3);
        type("watch_name_et", name);
        type("phone_number_et_1", "13912345678");
        click("country_regin_tv_1");
        click("china_rl");
        click("title_bar_right_iv");
        click("title_bar_right_iv");
    }

    /** Logs the account in with the app's login request and returns its session. */
    static LoginResult.Data session(String phone) throws InterruptedException {
        return ((LoginResult) send(new LoginParams(phone, PASSWORD, "86"))).result;
    }

    /** Binds the watch to the account as the add-watch screen's request does. */
    static void bind(String phone, String imei) throws InterruptedException {
        LoginResult.Data s = session(phone);
        send(new AddTerminalParams(imei, "", s.userid, s.userkey));
    }

    /** The watch's watchers as the platform lists them to the account. */
    static List<QueryWatcherListResult.Data> watchers(String phone, String terminalid) throws InterruptedException {
        return ((QueryWatcherListResult) send(new QueryWatcherListParams(session(phone).userkey, terminalid))).result;
    }

    /** The shown view under the activity on top whose text ends with the given one, or null. */
    static TextView shown(String text) {
        return shown(Start.top().getWindow().getDecorView(), text);
    }

    private static TextView shown(View v, String text) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().endsWith(text))
            return (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView found = shown(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** A long press on the list row that shows the text, as the list passes it on. */
    static void longPressRow(String text) throws InterruptedException {
        View row = shown(text);
        if (row == null)
            throw new AssertionError("no row shows " + text + ": " + texts());
        while (!(row.getParent() instanceof android.widget.ListView))
            row = (View) row.getParent();
        android.widget.ListView list = (android.widget.ListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        Start.settle(0.3);
    }

    /** Every text the activity on top shows, one string. */
    static String texts() {
        StringBuilder out = new StringBuilder();
        texts(Start.top().getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView)
            out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends a platform command as the app's socket client does, and waits for its answer. */
    static Object send(BasicParams params) throws InterruptedException {
        final Object[] done = new Object[1];
        MyApplication.getInstance().getSocketRequestQueue().add(new SocketRequest<Object>(params, new NetworkListener<Object>() {
            public void onSuccess(Object response) { done[0] = response; }
            public void onError(VolleyError error) { done[0] = error; }
        }));
        for (int i = 0; i < 50 && done[0] == null; i++)
            Start.settle(0.1);
        return done[0];
    }
}
