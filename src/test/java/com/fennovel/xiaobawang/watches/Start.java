package com.fennovel.xiaobawang.watches;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: the app in its host, Robolectric, from the launcher activity, with the
 * stand-in servers that RobolectricApplication starts. The host part: activities and services
 * that the app starts are created, finished ones closed, and the main looper runs in real time.
 * An optional file of steps, one a line: {@code click <id name>}, {@code type <id name> <text>},
 * {@code back}, {@code wait <seconds>}, {@code restart}. After the start and after each step it prints the activity
 * on top and the texts it shows, and saves the screen as target/screen-N.png.
 * Not a test: mvn test doesn't run it (README: Start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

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
                while (!screens.isEmpty())
                    screens.pop().pause().stop().destroy();
                launch(SplashActivity_.class);
                return;
            default:
                throw new IllegalArgumentException("unknown step: " + s[0]);
        }
        settle(2);
    }

    public static View view(String idName) {
        Activity a = top();
        View v = a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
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
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent intent;
            while ((intent = host.getNextStartedActivity()) != null)
                open(intent);
            while ((intent = host.getNextStartedService()) != null)
                startService(intent);
            while (screens.size() > 1 && top().isFinishing())
                close();
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
    }

    @SuppressWarnings("unchecked")
    private static void open(Intent intent) {
        if (intent.getComponent() == null) {
            System.out.println("(outside the app: " + intent + ")");
            return;
        }
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            screens.peek().pause().stop();
            screens.push(Robolectric.buildActivity(c, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close() {
        ActivityController<? extends Activity> closed = screens.pop();
        Activity child = closed.get();
        closed.pause().stop().destroy();
        shadowOf(top()).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        screens.peek().restart().start().resume();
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
