/*
 * A clickable TextView that shrinks to 75% scale while pressed and grows back to full size on
 * release, on cancel, or as soon as the finger slides outside its bounds. onTouchEvent picks which
 * animation to run, then passes every event on to TextView so normal click handling still happens.
 * Both animation helpers share one animator field and cancel the running animation before starting
 * the next. The canceled flag links a move that left the view to the UP or CANCEL that ends the
 * gesture, so the zoom-out is not started twice.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

public class FreshTextView extends TextView {
    /**
     * Set when a move leaves the bounds and the zoom-out has already begun; the next UP or CANCEL
     * clears it.
     */
    private boolean canceled;
    private ViewPropertyAnimator touchDownAnimator;
    private static final float MIN_SCALE = 0.75F;
    private static final int DURATION = 300;

    public FreshTextView(Context context) {
        this(context, null);
    }

    public FreshTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreshTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes TextView's onTouchEvent return true on DOWN, so the later MOVE and
        // UP events of the gesture keep arriving here.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startZoomInAnimation();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (canceled) {
                    canceled = false;
                } else {
                    startZoomOutAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canceled) return super.onTouchEvent(ev);
                float x = ev.getX();
                float y = ev.getY();
                // The test uses the measured size in the view's own coordinates; a point exactly
                // on the right or bottom edge still counts as inside.
                if (x > getMeasuredWidth() || x < 0 || y > getMeasuredHeight() || y < 0) {
                    canceled = true;
                    startZoomOutAnimation();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startZoomInAnimation() {
        if (touchDownAnimator != null) {
            touchDownAnimator.cancel();
        }
        // The duration is proportional to the distance left, so the speed stays the same. From
        // scale 1 it is (1 - 0.75) / 0.25 * 300 = 300 ms, and from a half-shrunk 0.875 it is 150
        // ms.
        touchDownAnimator = animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE)
                .setDuration((long) (((getScaleX() - MIN_SCALE) / (1 - MIN_SCALE)) * DURATION));
        touchDownAnimator.start();
    }

    private void startZoomOutAnimation() {
        if (touchDownAnimator != null) {
            touchDownAnimator.cancel();
        }
        // This is the same rule in reverse. From 0.75 it takes 300 ms to reach 1, and from 0.875
        // only 150 ms, so a release during the shrink grows back from wherever the shrink stopped.
        touchDownAnimator = animate().scaleX(1).scaleY(1)
                .setDuration((long) (((1 - getScaleX()) / (1 - MIN_SCALE)) * DURATION));
        touchDownAnimator.start();
    }
}
