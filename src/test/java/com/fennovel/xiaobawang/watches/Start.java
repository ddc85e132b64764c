package com.fennovel.xiaobawang.watches;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.activities.SplashActivity_;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the app in its host, Robolectric, from the launcher activity, with the
 * stand-in servers that RobolectricApplication starts. The host part: activities and services
 * that the app starts are created, finished ones closed and never shown again, what it asks of
 * the system's permission dialog is allowed, as a user taps "allow", and the main looper runs in
 * real time.
 * An optional file of steps, one a line: {@code click <id name>}, {@code type <id name> <text>},
 * {@code back}, {@code wait <seconds>}, {@code restart}. After the start and after each step it prints the activity
 * on top and the texts it shows (and a dialog's, whose views a click reaches too), and saves the
 * screen as target/screen-N.png.
 * Not a test: mvn test doesn't run it (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /** What the app asked of other apps, latest last. */
    public static final List<Intent> outside = new ArrayList<>();
    private static Bitmap frame;
    private static final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    public static void main(String[] args) {
        if (args.length > 0 && !args[0].isEmpty())
            System.setProperty("start.steps", args[0]);
        int failed = 0;
        for (Failure f : JUnitCore.runClasses(Start.class).getFailures()) {
            System.out.println(f.getTrace());
            failed++;
        }
        System.exit(failed);
    }

    @Test
    public void run() throws Exception {
        int n = 0;
        // a phone's storage is mounted (the splash and the guide look for a new version only then)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screens.clear();
        screens.push(Robolectric.buildActivity(SplashActivity_.class).setup());
        show(n++, "start");
        settle(3);
        show(n++, "start, 3 s");
        String steps = System.getProperty("start.steps");
        if (steps == null)
            return;
        for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#"))
                continue;
            step(line.trim().split(" ", 3));
            show(n++, line.trim());
        }
    }

    /** Opens the launcher activity as a fresh start does, and runs until the app settles. */
    public static Activity launch(Class<? extends Activity> launcher) throws InterruptedException {
        screens.clear();
        screens.push(Robolectric.buildActivity(launcher).setup());
        settle(3);
        return top();
    }

    /** Opens a screen with the intent it is started with (its extras), as the first screen. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) throws Exception {
        screens.clear();
        screens.push(Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup());
        settle(0.3);
        return top();
    }

    /** Closes every open screen, as a user leaving the app for good. */
    public static void closeAll() {
        while (!screens.isEmpty())
            screens.pop().pause().stop().destroy();
    }

    public static Activity top() {
        return screens.peek().get();
    }

    public static void step(String... s) throws InterruptedException {
        switch (s[0]) {
            case "click":
                view(s[1]).performClick();
                break;
            case "type":
                ((TextView) view(s[1])).setText(s.length > 2 ? s[2] : "");
                break;
            case "back":
                top().onBackPressed();
                break;
            case "wait":
                settle(Double.parseDouble(s[1]));
                return;
            case "restart":
                closeAll();
                launch(SplashActivity_.class);
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + s[0]);
        }
        settle(2);
    }

    public static View view(String idName) {
        Activity a = top();
        int id = a.getResources().getIdentifier(idName, "id", a.getPackageName());
        View v = a.findViewById(id);
        Dialog d = ShadowDialog.getLatestDialog();
        if (v == null && d != null && d.isShowing())
            v = d.findViewById(id);
        if (v == null)
            throw new IllegalArgumentException("no view " + idName + " on " + a.getClass().getName());
        return v;
    }

    /**
     * Runs the main looper for the given seconds of real time, as the servers answer, and does
     * what Android does with the activities and services that the app starts and finishes.
     */
    public static void settle(double seconds) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication host = shadowOf(app);
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // the looper's clock keeps up with the real time that each turn takes
        long clock = System.currentTimeMillis() - 50;
        do {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
            if (!screens.isEmpty())
                frame(top().getWindow().getDecorView());
            Intent intent;
            while ((intent = host.getNextStartedActivity()) != null)
                open(intent);
            while ((intent = host.getNextStartedService()) != null)
                startService(intent);
            // a finished screen on top closes once what it started has opened over it
            while (screens.size() > 1 && top().isFinishing() && host.peekNextStartedActivity() == null)
                close();
            // one that finished under the top is destroyed where it stands, never shown again
            for (Iterator<ActivityController<? extends Activity>> below = screens.iterator(); below.hasNext(); ) {
                ActivityController<? extends Activity> screen = below.next();
                if (screen != screens.peek() && screen.get().isFinishing()) {
                    below.remove();
                    screen.stop().destroy();
                }
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Draws the window as the screen does each frame, once it is laid out, which runs the views'
     * scroll animations: under native graphics Robolectric's windows have no surface that would be drawn.
     */
    private static void frame(View window) {
        if (window.getWidth() == 0 || window.getHeight() == 0 || window.isLayoutRequested())
            return;
        if (frame == null || frame.getWidth() != window.getWidth() || frame.getHeight() != window.getHeight())
            frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            allow();
            return;
        }
        if (intent.getComponent() == null) {
            System.out.println("(outside the app: " + intent + ")");
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // as Android orders it: the one below stops after the new one is resumed
            ActivityController<? extends Activity> below = screens.peek();
            if (below.get().isResumed())
                below.pause();
            screens.push(Robolectric.buildActivity(c, intent).setup());
            below.stop();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user allows what an open activity asks for in the system's permission dialog. */
    private static void allow() {
        for (ActivityController<? extends Activity> screen : screens) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen.get()).getLastRequestedPermission();
            if (request != null && answered.add(request)) {
                allow(screen.get(), request);
                return;
            }
        }
    }

    private static void allow(Activity a, ShadowActivity.PermissionsRequest request) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        Intent result = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[request.requestedPermissions.length]);
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, result), ClassParameter.from(String.class, "allowed"));
    }

    private static void close() {
        ActivityController<? extends Activity> closed = screens.pop();
        Activity child = closed.get();
        if (child.isResumed())
            closed.pause();
        shadowOf(top()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // a screen that finished on the result is not shown again
        if (!top().isFinishing())
            screens.peek().restart().start().resume();
        closed.stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static void startService(Intent intent) {
        try {
            Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(c, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(int n, String after) throws Exception {
        Activity a = top();
        View root = a.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        texts(root, texts);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing())
            texts(d.getWindow().getDecorView(), texts.append(" (dialog)\n"));
        System.out.println("== " + n + " after " + after + ": " + a.getClass().getName() + "\n" + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bm = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bm));
        new File("target").mkdirs();
        try (FileOutputStream o = new FileOutputStream("target/screen-" + n + ".png")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.append("  ").append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), out);
    }
}
