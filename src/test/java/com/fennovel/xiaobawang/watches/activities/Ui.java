package com.fennovel.xiaobawang.watches.activities;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.network.NetworkListener;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.GetValidCodeParams;
import com.fennovel.xiaobawang.watches.network.socket.request.RegisterParams;
import com.fennovel.xiaobawang.watches.network.socket.response.BasicResult;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import server.WatchPlatform;

import static org.junit.Assert.assertTrue;

/** What the account tests do as a user: tap, type, slide, wait for a screen or a message. */
final class Ui {

    private Ui() {
    }

    static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(89999999));
    }

    /** Runs the app until the condition holds, at most the given seconds. */
    static void until(BooleanSupplier condition, double seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Start.settle(0.1);
        }
    }

    static void untilTop(Class<?> screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!screen.isInstance(Start.top())) {
            assertTrue("no " + screen.getSimpleName() + ", on " + Start.top().getClass().getSimpleName(),
                    System.currentTimeMillis() < end);
            Start.settle(0.1);
        }
    }

    static void untilToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()))) {
            assertTrue("no message \"" + text + "\" on " + Start.top().getClass().getSimpleName() + ", last: "
                    + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
            Start.settle(0.1);
        }
    }

    static String string(int id) {
        return Start.top().getString(id);
    }

    static void click(String id) throws InterruptedException {
        click(Start.view(id));
    }

    static void click(View v) throws InterruptedException {
        assertTrue(v.isEnabled());
        v.performClick();
        Start.settle(0.2);
    }

    static void type(String id, String text) {
        ((TextView) Start.view(id)).setText(text);
    }

    /** A view of the step pager's page on show (the pages share their ids). */
    static View page(String id) {
        ViewPager pager = (ViewPager) Start.view("pager");
        try {
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                if (position.getInt(child.getLayoutParams()) == pager.getCurrentItem())
                    return child.findViewById(child.getResources().getIdentifier(id, "id", child.getContext().getPackageName()));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no page on show");
    }

    /** Drags the slider's thumb to the end of its track. */
    static void slide(View slider) {
        Rect r = new Rect();
        slider.findViewById(R.id.silde_img_btn).getGlobalVisibleRect(r);
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10000, r.centerY(), 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10000, r.centerY(), 0));
    }

    /** Logs in with a new account from the login screen, as LoginTest does; ends on the main screen. */
    static String loggedIn() throws InterruptedException {
        String phone = newPhone();
        Start.launch(LoginActivity.class);
        account(phone, "secret1");
        click("choose_country_rl");
        untilTop(ChooseCountryActivity.class);
        click("china_rl");
        untilTop(LoginActivity.class);
        type("username_et", phone);
        type("password_et", "secret1");
        click("login_btn");
        untilTop(MainActivity_.class);
        return phone;
    }

    /** Draws a pattern through the given points (1 to 9, row by row) of a gesture lock view. */
    static void draw(View lock, int... points) {
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        float left = (lock.getWidth() - cell * 3) / 2f, top = (lock.getHeight() - cell * 3) / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = left + cell * ((points[i] - 1) % 3 + 0.5f), y = top + cell * ((points[i] - 1) / 3 + 0.5f);
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1)
                lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    /** An account made on the platform with the app's own requests, as a registration leaves it. */
    static void account(String phone, String password) throws InterruptedException {
        NetworkModel model = new NetworkModel();
        int[] code = {-1};
        NetworkListener<BasicResult> listener = new NetworkListener<BasicResult>() {
            @Override
            public void onError(VolleyError error) {
                code[0] = -2;
            }

            @Override
            public void onSuccess(BasicResult response) {
                code[0] = response.code;
            }
        };
        model.loadDataFromServer(new SocketRequest(new GetValidCodeParams(phone, "86"), listener));
        until(() -> code[0] != -1, 10);
        code[0] = -1;
        model.loadDataFromServer(new SocketRequest(new RegisterParams(phone, password, WatchPlatform.SMS.get(phone), "86"), listener));
        until(() -> code[0] != -1, 10);
        assertTrue(code[0] == 0);
    }
}
