package com.fennovel.xiaobawang.watches.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.component.InitContextIntentService;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.UserDefault;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.login.phone.PhoneloginView;
import com.fennovel.xiaobawang.watches.mvp.login.phone.presenter.Presenter;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.AddTerminalParams;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.response.AddTerminalResult;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import server.WatchPlatform;

/**
 * The state that login leaves for the screens of a bound watch, reached through the stand-in
 * servers with the app's own requests: a fresh phone account registered with the texted code,
 * logged in by the phone login presenter (which stores the session in AppDefault), a seeded
 * watch bound to it, and InitContextIntentService run as LoginActivity runs it (it
 * stores the terminal list, configs and infos). A job's screen is then the first one, opened with
 * the extras its callers give it.
 */
class BoundWatch {

    /** The seeded watches: 1000000001 online with readings, 1000000002 offline without. */
    static final String ONLINE = "860000000000001", OFFLINE = "860000000000002";

    /** Logs a fresh account in with the seeded online watch bound, and returns the watch's terminal. */
    static TerminallistResult.Terminal login() throws Exception {
        return login(ONLINE);
    }

    static TerminallistResult.Terminal login(String imei) throws Exception {
        String phone = "137" + (10000000 + new Random().nextInt(89999999));
        send(new GetValidCodeParams(phone, "86"));
        send(new RegisterParams(phone, "123456", WatchPlatform.SMS.get(phone), "86"));

        final AtomicReference<String> login = new AtomicReference<>();
        new Presenter(new PhoneloginView() {
            public void loginSuccess() { login.set("ok"); }
            public void loginFailed(String message) { login.set(message); }
            public void loginFailed(int message) { login.set("error " + message); }
        }).Login(phone, "123456", "86");
        until(login);
        if (!"ok".equals(login.get()))
            throw new AssertionError("login: " + login.get());

        AppDefault app = new AppDefault();
        AddTerminalResult bound = send(new AddTerminalParams(imei, "", app.getUserid(), app.getUserkey(), "13900000001",
                "小明", "爸爸", 140, 35, 1, "", 0, "86", "86"));
        if (bound.code != 0)
            throw new AssertionError("addterminal: " + bound.desc);

        final AtomicReference<Integer> loaded = new AtomicReference<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InitContextIntentService.class);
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

    static Intent intent(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** A tap on a view of the screen on top, and a short run of the looper (Start.step waits 2 s). */
    static void click(String id) throws InterruptedException {
        Start.view(id).performClick();
        Start.settle(0.3);
    }

    /** The back key on the screen on top. */
    static void back() throws InterruptedException {
        Start.top().onBackPressed();
        Start.settle(0.3);
    }

    @SuppressWarnings("unchecked")
    private static <T extends BasicResult> T send(com.fennovel.xiaobawang.watches.network.socket.request.BasicParams params) throws Exception {
        final AtomicReference<Object> answer = new AtomicReference<>();
        new NetworkModel().loadDataFromServer(new SocketRequest<>(params, new NetworkListener<BasicResult>() {
            public void onSuccess(BasicResult response) { answer.set(response); }
            public void onError(VolleyError error) { answer.set(error); }
        }));
        until(answer);
        if (answer.get() instanceof VolleyError)
            throw new AssertionError(params.getClass().getSimpleName() + ": " + answer.get());
        return (T) answer.get();
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++)
            Start.settle(0.1);
    }

    /** Runs the main looper until the reference is set (at most 15 s). */
    static void until(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 150 && ref.get() == null; i++)
            Start.settle(0.1);
        if (ref.get() == null)
            throw new AssertionError("no answer");
    }
}
