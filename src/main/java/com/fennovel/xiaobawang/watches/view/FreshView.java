/*
 * An image view with press feedback: it scales down to 75% while touched and back to 1 on release,
 * on cancel, or when the finger slides out of its bounds. The touch handler only picks the
 * animation and always ends by calling the ImageView implementation, so clicks still fire.
 * HoldSpeakButton extends this class and calls this handler through super, so its animation runs
 * alongside the hold-to-speak callbacks. One shared animator is cancelled before each new
 * animation, so shrinking and growing never overlap.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewPropertyAnimator;

/**
 * 点击后有空间缩放的ImageView
 */
public class FreshView extends AppCompatImageView {
    /**
     * This flag is private and separate from the same-named field in HoldSpeakButton. It is true
     * between a move that left the bounds and the UP or CANCEL that follows.
     */
    private boolean canceled;
    private ViewPropertyAnimator touchDownAnimator;
    private static final float MIN_SCALE = 0.75F;
    private static final int DURATION = 300;

    public FreshView(Context context) {
        this(context, null);
    }

    public FreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Clickable is needed so the ImageView keeps receiving the events that follow DOWN.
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
                // Leaving the measured bounds starts the zoom-out at once; the later UP then only
                // clears the flag.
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
        // The time scales with the remaining distance: (current - 0.75) / 0.25 * 300. For example,
        // 1 gives 300 ms and 0.9 gives 180 ms.
        touchDownAnimator = animate().scaleX(MIN_SCALE).scaleY(MIN_SCALE)
                .setDuration((long) (((getScaleX() - MIN_SCALE) / (1 - MIN_SCALE)) * DURATION));
        touchDownAnimator.start();
    }

    private void startZoomOutAnimation() {
        if (touchDownAnimator != null) {
            touchDownAnimator.cancel();
        }
        // The reverse of the shrink: (1 - current) / 0.25 * 300. For example, 0.75 gives 300 ms
        // and 0.9 gives 120 ms.
        touchDownAnimator = animate().scaleX(1).scaleY(1)
                .setDuration((long) (((1 - getScaleX()) / (1 - MIN_SCALE)) * DURATION));
        touchDownAnimator.start();
    }
}
