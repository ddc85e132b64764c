package com.fennovel.xiaobawang.watches.activities;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.Start;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;

/** The gestures of the tests: a tap on an enabled view, a touch, a slide, a pattern drawn, the pager's page on show. */
final class Ui {

    private Ui() {
    }

    static void click(String id) throws InterruptedException {
        click(Start.view(id));
    }

    static void click(View v) throws InterruptedException {
        assertTrue(v.isEnabled());
        v.performClick();
        Start.settle(0.2);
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

    /**
     * A finger put down and lifted on the view, for the views that act on their touch events; the
     * view is drawn first, as a user sees it before touching it.
     */
    static void touch(View v) throws InterruptedException {
        Start.settle(0.1);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        Start.settle(0.2);
    }

    /** A finger lifted on the view, once it is drawn, for the dialog buttons that act on touch. */
    static void tap(View v) throws InterruptedException {
        Start.settle(0.1);
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Start.settle(0.5);
    }
}
