package com.fennovel.xiaobawang.watches.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.SocketAddressSwitcher;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.view.AlarmWheelView;
import com.fennovel.xiaobawang.watches.mvp.login.phone.PhoneloginView;
import com.fennovel.xiaobawang.watches.mvp.login.phone.presenter.Presenter;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.AddTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LoginParams;
import com.fennovel.xiaobawang.watches.network.socket.request.QueryWatcherListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.response.AddTerminalResult;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryWatcherListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.WatchPlatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The session the screen tests start from (not a test), reached through the stand-in servers: a
 * fresh phone account registered with the texted code (WatchPlatform.SMS), seeded watches
 * (stubs/server/watch-data.json) bound with the app's own requests, then the login as the user
 * goes through it (from the launcher or from the login screen) or the state that login leaves,
 * and a watch's screen opened with the extra its callers give it. Also the waits and looks at the
 * screen on top that the tests share; gestures are in Ui.
 */
public final class Session {

    static final String PASSWORD = "abc123";

    /** The seeded watches: 1000000001 online with readings, 1000000002 offline without. */
    static final String ONLINE = "860000000000001", OFFLINE = "860000000000002";
    static final String WATCH1 = ONLINE, WATCH2 = OFFLINE;

    /** The watch of the settings tests: its first binder of a JVM owns it for the JVM's later tests. */
    static final String WATCH = "860000000000003";
    static final String TERMINAL = "1000000003";

    private Session() {
    }

    // ---- accounts and watches, with the app's own requests

    public static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** An account made on the platform with the texted code, as a registration leaves it. */
    static void account(String phone, String password) throws InterruptedException {
        BasicResult texted = send(new GetValidCodeParams(phone, "86"));
        assertEquals("getvalidcode", 0, texted.code);
        BasicResult registered = send(new RegisterParams(phone, password, WatchPlatform.SMS.get(phone), "86"));
        assertTrue(registered.code == 0);
    }

    /** Registers a fresh phone number with PASSWORD and returns it. */
    static String register() throws InterruptedException {
        String phone = newPhone();
        account(phone, PASSWORD);
        return phone;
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
        Ui.tap(view(d, "sureBtn"));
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

    /** Binds the watch with the form of the fill-in screen: its number, name, the father, height and weight. */
    static AddTerminalResult bind(String userid, String userkey, String imei, String number, String name, int height,
            int weight, String numberArea) throws InterruptedException {
        return send(new AddTerminalParams(imei, "", userid, userkey, number, name, "爸爸", height, weight, 1, "", 0, "86",
                numberArea));
    }

    /** The watch's watchers as the platform lists them to the account. */
    static List<QueryWatcherListResult.Data> watchers(String phone, String terminalid) throws InterruptedException {
        return ((QueryWatcherListResult) send(new QueryWatcherListParams(session(phone).userkey, terminalid))).result;
    }

    /** Sends a platform command as the app's socket client does, and waits for its answer. */
    @SuppressWarnings("unchecked")
    static <T> T send(BasicParams params) throws InterruptedException {
        final AtomicReference<Object> answer = new AtomicReference<>();
        new NetworkModel().loadDataFromServer(new SocketRequest<Object>(params, new NetworkListener<Object>() {
            public void onSuccess(Object response) { answer.set(response); }
            public void onError(VolleyError error) { answer.set(error); }
        }));
        until(answer);
        if (!(answer.get() instanceof BasicResult))
            throw new AssertionError(params.cmd + ": " + answer.get());
        return (T) answer.get();
    }

    /** The platform address the app's socket requests go to; a test points its port elsewhere to cut them off. */
    static ServerAddress server() {
        Object network = ReflectionHelpers.getField(MyApplication.getInstance().getSocketRequestQueue(), "mNetwork");
        return ReflectionHelpers.<SocketAddressSwitcher>getField(network, "switcher").getServerAddress();
    }

    // ---- logging in

    /** Fills the login screen on top as the user does and taps login. */
    static void logIn(String phone, String password) throws InterruptedException {
        type("username_et", phone);
        type("password_et", password);
        click("login_btn");
    }

    /** Logs in through the login screen; the camera and contacts are allowed, as the screens ask. */
    static void login(String phone) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS);
        loginScreen(phone);
    }

    /** Opens the login screen and logs in with China's code, as the country list fills it in. */
    static void loginScreen(String phone) throws InterruptedException {
        Start.launch(LoginActivity.class);
        // what the country list fills in when the user picks China
        type("choosed_contry_number_et", "+86");
        logIn(phone, PASSWORD);
    }

    /** Binds the watches (imei, name, imei, name...) to a new account and logs in; returns the main screen. */
    static Activity mainScreen(String... watches) throws Exception {
        String phone = register();
        LoginResult.Data s = session(phone);
        for (int i = 0; i < watches.length; i += 2)
            bind(s.userid, s.userkey, watches[i], "", watches[i + 1], 0, 0, "");
        loginScreen(phone);
        until(() -> Start.top() instanceof MainActivity, 10);
        return Start.top();
    }

    /**
     * Makes the account of the phone and binds the seeded watch 1000000013 (a voice message, a
     * picture and two notices waiting), then logs in from the launcher and returns the main screen.
     */
    public static Activity loginWithWatch(String phone) throws Exception {
        return loginWithWatch(phone, "860000000000013");
    }

    /** The same with the watches of the IMEIs, bound in turn: skips the guide, picks China in the country list. */
    public static Activity loginWithWatch(String phone, String... imeis) throws Exception {
        account(phone, PASSWORD);
        LoginResult.Data s = session(phone);
        for (String imei : imeis) {
            AddTerminalResult bound = bind(s.userid, s.userkey, imei, "13900000001", "小明", 130, 30, "86");
            assertEquals("addterminal", 0, bound.code);
        }

        Start.launch(SplashActivity_.class);
        awaitExactly(GuideActivity_.class, 5);
        click("qhyd_over_btn");
        awaitExactly(ChooseLoginActivity_.class, 5);
        click("phone_login_rl");
        awaitExactly(LoginActivity.class, 5);
        click("choose_country_rl");
        awaitExactly(ChooseCountryActivity.class, 5);
        click("china_rl");
        awaitExactly(LoginActivity.class, 5);
        logIn(phone, PASSWORD);
        return awaitExactly(MainActivity_.class, 15);
    }

    /** Logs in with a new account from the login screen, as LoginTest does; ends on the main screen. */
    static String loggedIn() throws InterruptedException {
        String phone = register();
        Start.launch(LoginActivity.class);
        Ui.click("choose_country_rl");
        await(ChooseCountryActivity.class, 10);
        Ui.click("china_rl");
        await(LoginActivity.class, 10);
        type("username_et", phone);
        type("password_et", PASSWORD);
        Ui.click("login_btn");
        await(MainActivity_.class, 10);
        return phone;
    }

    /** The owner of WATCH for this JVM: the first account that bound it. */
    static String owner() throws Exception {
        String phone = System.getProperty("watchsettings.owner");
        if (phone == null) {
            phone = newUser();
            System.setProperty("watchsettings.owner", phone);
        }
        return phone;
    }

    /** A fresh account that has bound WATCH (its owner only if it is the first). */
    static String newUser() throws Exception {
        String phone = register();
        LoginResult.Data s = session(phone);
        bind(s.userid, s.userkey, WATCH, "13900000009", "小明", 0, 0, "86");
        return phone;
    }

    /** From the launcher, the login screen and the main screen's "manage" button to the watch's settings screen. */
    static Activity settings(String phone) throws Exception {
        Start.launch(SplashActivity_.class);
        click("qhyd_over_btn");
        await(ChooseLoginActivity_.class, 15);
        click("phone_login_rl");
        await(LoginActivity.class, 15);
        type("choosed_contry_number_et", "+86");
        logIn(phone, PASSWORD);
        await(MainActivity_.class, 15);
        until(() -> {
            List<?> terminals = ReflectionHelpers.getField(Start.top(), "mTerminals");
            return terminals != null && !terminals.isEmpty();
        });
        click("control_btn");
        return await(TerminalSettingActivity_.class, 15);
    }

    /**
     * The state that login leaves for the screens of a bound watch: a fresh account logged in by
     * the phone login presenter (which stores the session in AppDefault), the seeded online watch
     * bound, and InitContextIntentService run as LoginActivity runs it (it stores the terminal
     * list, configs and infos). Returns the watch's terminal; its screen is then the first one.
     */
    static TerminallistResult.Terminal boundWatch() throws Exception {
        return boundWatch(ONLINE);
    }

    static TerminallistResult.Terminal boundWatch(String imei) throws Exception {
        String phone = register();
        final AtomicReference<String> login = new AtomicReference<>();
        new Presenter(new PhoneloginView() {
            public void loginSuccess() { login.set("ok"); }
            public void loginFailed(String message) { login.set(message); }
            public void loginFailed(int message) { login.set("error " + message); }
        }).Login(phone, PASSWORD, "86");
        until(login);
        if (!"ok".equals(login.get()))
            throw new AssertionError("login: " + login.get());

        AppDefault app = new AppDefault();
        AddTerminalResult bound = bind(app.getUserid(), app.getUserkey(), imei, "13900000001", "小明", 140, 35, "86");
        if (bound.code != 0)
            throw new AssertionError("addterminal: " + bound.desc);

        final AtomicReference<Integer> loaded = new AtomicReference<>();
        Intent intent = intent(InitContextIntentService.class);
        intent.putExtra(InitContextIntentService.RECEIVER, new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                loaded.set(resultCode);
            }
        });
        Robolectric.buildService(InitContextIntentService.class, intent).create().startCommand(0, 1);
        until(loaded);
        for (TerminallistResult.Terminal t : new UserDefault(app.getUserid()).getTerminals())
            if (t.terminalid.equals(bound.result.terminalid))
                return t;
        throw new AssertionError("no terminal stored");
    }

    /** Opens a screen of the watch with the extra the main screen gives it (startActivityWithTerminal). */
    static Activity open(Class<? extends Activity> screen, TerminallistResult.Terminal terminal) throws Exception {
        Intent intent = intent(screen);
        intent.putExtra("terminal", terminal);
        return Start.launch(intent);
    }

    static Intent intent(Class<?> component) {
        return new Intent(RuntimeEnvironment.getApplication(), component);
    }

    // ---- the list screens of the watch's settings (alarms, quiet periods, detach notices)

    static ListView list() {
        return (ListView) Start.view("alarm_listview");
    }

    /** Opens the screen of the settings screen's button, which shows. */
    static <T> T openSetting(String button, Class<T> screen) throws InterruptedException {
        assertEquals(View.VISIBLE, Start.view(button).getVisibility());
        click(button);
        return await(screen, 15);
    }

    /** Opens the list screen of the settings screen's button and waits for the list from the server. */
    static void openList(String button, Class<? extends Activity> screen) throws Exception {
        openSetting(button, screen);
        until(() -> text("alarm_count_tv").length() > 0);
    }

    /** Sets the period's start and end on the wheels of the setting screen. */
    static void period(int h1, int m1, int h2, int m2) {
        ((AlarmWheelView) Start.view("wheelView_changeHour")).setCurrentItem(h1);
        ((AlarmWheelView) Start.view("wheelView_changeMinute")).setCurrentItem(m1);
        ((AlarmWheelView) Start.view("wheelView_changeHour2")).setCurrentItem(h2);
        ((AlarmWheelView) Start.view("wheelView_changeMinute2")).setCurrentItem(m2);
    }

    /** A long press on the row of the list, as the list passes it on. */
    static void longClick(View item) {
        list().getOnItemLongClickListener().onItemLongClick(list(), item,
                list().indexOfChild(item) + list().getFirstVisiblePosition(), 0);
    }

    // ---- taps and waits on the screen on top

    /** A tap on the view of the screen on top (or of its dialog), then a short run. */
    static void click(String idName) throws InterruptedException {
        Start.view(idName).performClick();
        Start.settle(0.3);
    }

    /** Taps a view of the screen on top and runs until the condition holds. */
    static void click(String id, BooleanSupplier then) throws InterruptedException {
        Start.view(id).performClick();
        until(then, 5);
    }

    /** Taps a view of the screen on top and runs until the given screen is on top. */
    static void click(String id, Class<? extends Activity> next) throws InterruptedException {
        click(id, () -> next.isInstance(Start.top()));
    }

    /** A tap that leads to another screen: runs the app until another activity is on top. */
    static void next(String idName) throws InterruptedException {
        Activity before = Start.top();
        click(idName);
        for (int i = 0; i < 25 && Start.top() == before; i++)
            Start.settle(0.2);
        if (Start.top() == before)
            throw new AssertionError("still on " + before.getClass().getSimpleName() + " after " + idName);
    }

    /** The back key on the screen on top. */
    static void back() throws InterruptedException {
        Start.top().onBackPressed();
        Start.settle(0.3);
    }

    static void type(String idName, String text) {
        ((TextView) Start.view(idName)).setText(text);
    }

    static String text(String id) {
        return ((TextView) Start.view(id)).getText().toString();
    }

    static String string(int id) {
        return Start.top().getString(id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the app until the condition holds, for at most the given seconds. */
    static void until(BooleanSupplier condition, double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !condition.getAsBoolean(); i++)
            Start.settle(0.1);
        if (!condition.getAsBoolean())
            throw new AssertionError("not reached within " + seconds + " s on " + Start.top().getClass().getSimpleName()
                    + ": " + texts());
    }

    static void until(BooleanSupplier condition) throws InterruptedException {
        until(condition, 15);
    }

    /** Runs the app until the reference is set (at most 15 s). */
    static void until(AtomicReference<?> ref) throws InterruptedException {
        until(() -> ref.get() != null, 15);
    }

    /** Runs the app until an activity of the class is on top, for at most the given seconds. */
    @SuppressWarnings("unchecked")
    static <T> T await(Class<T> screen, double seconds) throws InterruptedException {
        until(() -> screen.isInstance(Start.top()), seconds);
        return (T) Start.top();
    }

    /** The same, for the activity of exactly that class. */
    public static Activity awaitExactly(Class<? extends Activity> screen, double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !screen.isInstance(Start.top()); i++)
            Start.settle(0.1);
        assertEquals(screen, Start.top().getClass());
        return Start.top();
    }

    /** Runs the app until the screen on top shows the text, for at most the given seconds. */
    static void awaitText(String text, int seconds) throws InterruptedException {
        until(() -> texts().contains(text), seconds);
    }

    /** Waits for the toast with that text. */
    static void toasted(int id) throws InterruptedException {
        until(() -> string(id).equals(toast()));
    }

    static void untilToast(String text) throws InterruptedException {
        until(() -> text.equals(String.valueOf(toast())), 10);
    }

    /** The dialog shown last, waiting for it for at most the given seconds. */
    static Dialog dialog(int seconds) throws InterruptedException {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), seconds);
        return ShadowDialog.getLatestDialog();
    }

    static Dialog dialog() throws InterruptedException {
        return dialog(0);
    }

    static View view(Dialog d, String idName) {
        return d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName()));
    }

    /** Every text the activity on top shows, one string. */
    static String texts() {
        return texts(Start.top().getWindow().getDecorView());
    }

    /** The texts the view and its children show, one string. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        texts(v, out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView)
            out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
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
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) v).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The row of the list whose texts hold text, or null. */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        return null;
    }

    /** A long press on the list row that shows the text, as the list passes it on. */
    static void longPressRow(String text) throws InterruptedException {
        View row = shown(text);
        if (row == null)
            throw new AssertionError("no row shows " + text + ": " + texts());
        while (!(row.getParent() instanceof ListView))
            row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        Start.settle(0.3);
    }
}
