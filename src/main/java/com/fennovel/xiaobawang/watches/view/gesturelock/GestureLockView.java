package com.fennovel.xiaobawang.watches.view.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码面板
 * Nine points in a 3×3 grid, numbered 1 to 9 row by row. Dragging across the points links them,
 * and lifting the finger reports the numbers in the order touched, e.g. "1235789" for a Z. A path
 * of fewer than MIN_POINT_COUNT points is rejected: it is reported as failed with an empty
 * gesture and shown in the error colour.
 */
public class GestureLockView extends View {
    public static final int MIN_POINT_COUNT = 4;
    /**
     * How long a result stays on screen before the panel is cleared.
     */
    private static final int RESULT_SHOW_TIME = 1000;
    private static final int IDLE_COLOR = Color.rgb(0xcc, 0xcc, 0xcc);
    private static final int SELECTED_COLOR = Color.rgb(0x2f, 0x9b, 0xff);
    private static final int ERROR_COLOR = Color.rgb(0xff, 0x44, 0x44);

    private static final int STATE_NORMAL = 0;
    private static final int STATE_ERROR = 1;

    /**
     * Indexes 0..8 of the touched points, in order.
     */
    private final List<Integer> selected = new ArrayList<>();
    private int state = STATE_NORMAL;
    private boolean isDrawing;
    private float touchX, touchY;
    private OnGestureFinishListener listener;
    private Paint ringPaint, dotPaint, linePaint;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearGesture();
        }
    };

    public GestureLockView(Context context) {
        super(context);
        init();
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * density);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(4 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public interface OnGestureFinishListener {
        /**
         * @param success false when the path was too short
         * @param gesture the touched point numbers in order, empty when success is false
         */
        void OnGestureFinish(boolean success, String gesture);
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the finished path in the normal colour (true) or the error colour (false), then
     * clears the panel after a second.
     */
    public void setResult(boolean success) {
        state = success ? STATE_NORMAL : STATE_ERROR;
        invalidate();
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, RESULT_SHOW_TIME);
    }

    private void clearGesture() {
        selected.clear();
        state = STATE_NORMAL;
        isDrawing = false;
        invalidate();
    }

    /**
     * Side of one grid cell; the grid is the largest square centred in the view.
     */
    private float getCellSize() {
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        return size / 3f;
    }

    private float getPointX(int index) {
        float cell = getCellSize();
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - cell * 3) / 2f;
        return left + cell * (index % 3 + 0.5f);
    }

    private float getPointY(int index) {
        float cell = getCellSize();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - cell * 3) / 2f;
        return top + cell * (index / 3 + 0.5f);
    }

    private float getPointRadius() {
        return getCellSize() * 0.3f;
    }

    /**
     * Index of the point whose circle contains (x, y), or -1.
     */
    private int findPoint(float x, float y) {
        float radius = getPointRadius();
        for (int i = 0; i < 9; i++) {
            float dx = x - getPointX(i);
            float dy = y - getPointY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square by default: the height follows the width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture replaces a result still on screen.
                removeCallbacks(clearRunnable);
                selected.clear();
                state = STATE_NORMAL;
                isDrawing = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrawing) {
                    addPointAt(touchX, touchY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDrawing) {
                    isDrawing = false;
                    finishGesture();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearGesture();
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Each point is taken once; passing it again does nothing.
     */
    private void addPointAt(float x, float y) {
        int index = findPoint(x, y);
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
        }
    }

    private void finishGesture() {
        if (selected.isEmpty()) {
            return;
        }
        if (selected.size() < MIN_POINT_COUNT) {
            setResult(false);
            if (listener != null) {
                listener.OnGestureFinish(false, "");
            }
            return;
        }
        StringBuilder gesture = new StringBuilder();
        for (int index : selected) {
            gesture.append(index + 1);
        }
        if (listener != null) {
            listener.OnGestureFinish(true, gesture.toString());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = state == STATE_ERROR ? ERROR_COLOR : SELECTED_COLOR;
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(getPointX(from), getPointY(from), getPointX(to), getPointY(to), linePaint);
        }
        // The loose end follows the finger while drawing.
        if (isDrawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(getPointX(last), getPointY(last), touchX, touchY, linePaint);
        }

        float radius = getPointRadius();
        for (int i = 0; i < 9; i++) {
            boolean isSelected = selected.contains(i);
            ringPaint.setColor(isSelected ? color : IDLE_COLOR);
            canvas.drawCircle(getPointX(i), getPointY(i), radius, ringPaint);
            dotPaint.setColor(isSelected ? color : IDLE_COLOR);
            canvas.drawCircle(getPointX(i), getPointY(i), radius * (isSelected ? 0.35f : 0.15f), dotPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(clearRunnable);
        super.onDetachedFromWindow();
    }
}
