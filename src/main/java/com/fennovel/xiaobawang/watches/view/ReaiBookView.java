package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import common.utils.DensityUtil;

/**
 * One page of the home book. A horizontal swipe across it reports a page flip: finger moving
 * left is onFlipLeft, moving right is onFlipRight. Taps and vertical moves are left to the
 * children.
 */
public class ReaiBookView extends RelativeLayout {
    private FlipListener flipListener;
    private float downX, downY;
    /**
     * Set once a move is longer than the touch slop and more horizontal than vertical.
     */
    private boolean isFlipping;
    private int touchSlop;
    /**
     * Horizontal distance the finger must travel before release to count as a flip, 50dp.
     */
    private int flipDistance;

    public ReaiBookView(Context context) {
        super(context);
        init(context);
    }

    public ReaiBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReaiBookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        flipDistance = DensityUtil.dip2px(context, 50);
    }

    public interface FlipListener {
        void onFlipLeft();

        void onFlipRight();
    }

    public void setOnFlipListener(FlipListener listener) {
        this.flipListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isFlipping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag that started on a child is taken over from it.
                if (checkFlipping(ev)) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                isFlipping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkFlipping(ev);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (isFlipping && Math.abs(dx) >= flipDistance && flipListener != null) {
                    if (dx < 0) {
                        flipListener.onFlipLeft();
                    } else {
                        flipListener.onFlipRight();
                    }
                }
                isFlipping = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isFlipping = false;
                break;
        }
        return true;
    }

    private boolean checkFlipping(MotionEvent ev) {
        if (!isFlipping) {
            float dx = Math.abs(ev.getX() - downX);
            float dy = Math.abs(ev.getY() - downY);
            if (dx > touchSlop && dx > dy) {
                isFlipping = true;
                // Keeps scrolling parents from taking the swipe away.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        return isFlipping;
    }
}
