/*
 * Draws a horizontal track with six evenly spaced stops and a round thumb sitting on one of them,
 * and turns touches into stop indices. Drawing and hit testing both place stops through getStopX,
 * so a stop is drawn exactly where a touch snaps to it. thumberPosition is the one piece of state
 * shared by the setter, drawing and touch handling. Touches that land on a new stop redraw the bar
 * and notify the listener. setThumberPosition only redraws.
 */
package com.fennovel.xiaobawang.watches.view.heartrate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 心率检测周期选择条
 * A horizontal bar with six evenly spaced stops. Touching or dragging moves the thumb to the
 * nearest stop, and each change reports the stop index 0..5.
 */
public class HeartRateBar extends View {
    /**
     * Six stops leave five gaps, so positions are divided by POSITION_COUNT - 1.
     */
    private static final int POSITION_COUNT = 6;
    private static final int TRACK_COLOR = Color.rgb(0xdd, 0xdd, 0xdd);
    private static final int ACTIVE_COLOR = Color.rgb(0xff, 0x44, 0x44);

    /**
     * Current stop, kept in 0..5 because both the setter and nearestPosition clamp; onDraw relies
     * on that range.
     */
    private int thumberPosition;
    private RateOnchangeListener listener;
    private Paint trackPaint, activePaint, thumbPaint;
    private float thumbRadius, stopRadius;

    public HeartRateBar(Context context) {
        super(context);
        init();
    }

    public HeartRateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HeartRateBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Sizes are given in dp and scaled to pixels, so at density 2 the thumb radius is 20px.
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        stopRadius = 4 * density;
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(TRACK_COLOR);
        trackPaint.setStrokeWidth(3 * density);
        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setColor(ACTIVE_COLOR);
        activePaint.setStrokeWidth(3 * density);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setColor(Color.WHITE);
    }

    public interface RateOnchangeListener {
        /**
         * @param rate index of the stop the thumb moved to, 0..5
         */
        void onChange(int rate);
    }

    public void setOnRateOnchangeListener(RateOnchangeListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the thumb without reporting. Values outside 0..5 are clamped.
     */
    public void setThumberPosition(int position) {
        thumberPosition = Math.max(0, Math.min(position, POSITION_COUNT - 1));
        invalidate();
    }

    private float getStopX(int position) {
        // Stops are inset by the thumb radius so the thumb at either end is not clipped. For
        // example, with width 300, no padding and a 20px radius, stops run from 20 to 280 in steps
        // of 52, and stop 2 is at 124.
        float left = getPaddingLeft() + thumbRadius;
        float right = getWidth() - getPaddingRight() - thumbRadius;
        return left + (right - left) * position / (POSITION_COUNT - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size: one thumb diameter high and one diameter per stop wide. resolveSize lets
        // an exact or at-most spec from the parent override it.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        int width = (int) (thumbRadius * 2 * POSITION_COUNT) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the area inside the padding.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float startX = getStopX(0);
        float thumbX = getStopX(thumberPosition);
        // Paint order matters. The grey full track goes first, then the red part up to the thumb
        // over it, then the stops, and the thumb last so it sits on top.
        canvas.drawLine(startX, cy, getStopX(POSITION_COUNT - 1), cy, trackPaint);
        canvas.drawLine(startX, cy, thumbX, cy, activePaint);
        for (int i = 0; i < POSITION_COUNT; i++) {
            canvas.drawCircle(getStopX(i), cy, stopRadius, i <= thumberPosition ? activePaint : trackPaint);
        }
        canvas.drawCircle(thumbX, cy, thumbRadius, activePaint);
        // A white disc of 60% radius over the red one leaves a red ring.
        canvas.drawCircle(thumbX, cy, thumbRadius * 0.6f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the drag once the finger starts
                    // moving.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // fall through: a touch on the bar moves the thumb at once
            case MotionEvent.ACTION_MOVE:
                int position = nearestPosition(event.getX());
                // Reports only when the stop changes, so dragging within one stop does not repeat
                // callbacks. Up and cancel events leave the thumb where it is.
                if (position != thumberPosition) {
                    thumberPosition = position;
                    invalidate();
                    if (listener != null) {
                        listener.onChange(position);
                    }
                }
                break;
        }
        // Consuming every event, the down event included, is what makes the following move events
        // arrive here.
        return true;
    }

    /**
     * Stop closest to x. Points left of the first stop give 0 and right of the last give 5.
     */
    private int nearestPosition(float x) {
        float left = getStopX(0);
        float step = (getStopX(POSITION_COUNT - 1) - left) / (POSITION_COUNT - 1);
        // The step is zero or less before layout, or when the view is narrower than the thumb and
        // padding. Keeping the current stop avoids dividing by it.
        if (step <= 0) {
            return thumberPosition;
        }
        // With left 20 and step 52, x = 100 gives 80 / 52 ≈ 1.54, which rounds to stop 2.
        int position = Math.round((x - left) / step);
        return Math.max(0, Math.min(position, POSITION_COUNT - 1));
    }
}
