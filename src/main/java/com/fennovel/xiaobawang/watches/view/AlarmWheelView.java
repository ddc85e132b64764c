package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.fennovel.xiaobawang.watches.view.wheelview.NumericWheelAdapter;

/**
 * Vertical wheel for picking one adapter item. The item in the middle row is the current one and
 * the label is drawn to its right. Rows follow the finger, keep going after a fling and always
 * come to rest with one item centred.
 */
public class AlarmWheelView extends View {
    private static final int SNAP_DURATION = 200;
    private static final int CENTER_TEXT_COLOR = Color.rgb(0x33, 0x33, 0x33);
    private static final int OTHER_TEXT_COLOR = Color.rgb(0xaa, 0xaa, 0xaa);
    private static final int LINE_COLOR = Color.rgb(0xdd, 0xdd, 0xdd);

    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private int currentItem;
    private String label;
    /**
     * Rows shown at once. With 5 the current row has two rows above and two below it.
     */
    private int visibleItems = 5;
    /**
     * How far the rows are dragged from rest, in pixels, positive downwards. It stays within half
     * a row; past that the neighbouring item becomes the current one.
     */
    private float offset;

    private Paint itemPaint, labelPaint, linePaint;
    private Scroller scroller;
    private int lastScrollerY;
    private boolean isSnapping;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    private int minFlingVelocity, maxFlingVelocity;
    private OnWheelChangedListener changedListener;

    public AlarmWheelView(Context context) {
        super(context);
        init(context);
    }

    public AlarmWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlarmWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setTextSize(textSize);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(CENTER_TEXT_COLOR);
        labelPaint.setTextSize(textSize * 0.7f);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);

        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Reports each change of the current item made by the user's scrolling. setCurrentItem does
     * not report.
     */
    public interface OnWheelChangedListener {
        void onChanged(AlarmWheelView wheel, int oldItem, int newItem);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.changedListener = listener;
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        // A shorter range keeps the current item inside it, e.g. day 31 becomes 30 for 1..30.
        if (currentItem >= adapter.getItemsCount()) {
            currentItem = adapter.getItemsCount() - 1;
        }
        requestLayout();
        invalidate();
    }

    /**
     * A cyclic wheel runs from the last item back to the first.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    /**
     * @param textSize  size of the item text in pixels; the label is drawn at 70% of it
     * @param itemCount rows shown at once
     */
    public void setTextSizeAndItemCount(int textSize, int itemCount) {
        itemPaint.setTextSize(textSize);
        labelPaint.setTextSize(textSize * 0.7f);
        visibleItems = itemCount;
        requestLayout();
        invalidate();
    }

    /**
     * Index into the adapter. Out of range values are wrapped on a cyclic wheel and clamped
     * otherwise: 25 on a cyclic 0..23 wheel gives 1.
     */
    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        isSnapping = false;
        offset = 0;
        if (adapter == null || adapter.getItemsCount() == 0) {
            currentItem = index;
        } else if (cyclic) {
            currentItem = wrap(index);
        } else {
            currentItem = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        }
        invalidate();
    }

    /**
     * Index of the item in the middle row.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    private int getItemHeight() {
        return (int) (itemPaint.getTextSize() * 2);
    }

    private int wrap(int index) {
        int count = adapter.getItemsCount();
        return ((index % count) + count) % count;
    }

    /**
     * Adapter index shown at a row position, or -1 where a non-cyclic wheel has no item.
     */
    private int getIndex(int position) {
        if (cyclic) {
            return wrap(position);
        }
        return position >= 0 && position < adapter.getItemsCount() ? position : -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        float labelWidth = label == null ? 0 : labelPaint.measureText(label) * 2;
        int width = (int) (itemPaint.measureText("0000") + labelWidth) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

        Paint.FontMetrics fm = itemPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One extra row each side, so rows sliding in are drawn too.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = getIndex(currentItem + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            itemPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? CENTER_TEXT_COLOR : OTHER_TEXT_COLOR);
            canvas.drawText(adapter.getItem(index), centerX, y + baseline, itemPaint);
        }

        if (label != null) {
            float valueWidth = itemPaint.measureText(adapter.getItem(getIndex(currentItem)));
            Paint.FontMetrics lfm = labelPaint.getFontMetrics();
            canvas.drawText(label, centerX + valueWidth / 2f + labelPaint.getTextSize() / 2f,
                    centerY - (lfm.ascent + lfm.descent) / 2f, labelPaint);
        }
    }

    /**
     * Moves the rows by dy pixels. Each time they pass half a row the neighbouring item becomes
     * current. A non-cyclic wheel stops with its first or last item centred.
     */
    private void scrollRows(float dy) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float halfItem = getItemHeight() / 2f;
        offset += dy;
        while (offset > halfItem && (cyclic || currentItem > 0)) {
            offset -= getItemHeight();
            changeCurrentItem(cyclic ? wrap(currentItem - 1) : currentItem - 1);
        }
        while (offset < -halfItem && (cyclic || currentItem < count - 1)) {
            offset += getItemHeight();
            changeCurrentItem(cyclic ? wrap(currentItem + 1) : currentItem + 1);
        }
        if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == count - 1 && offset < 0))) {
            offset = 0;
        }
        invalidate();
    }

    private void changeCurrentItem(int newItem) {
        int oldItem = currentItem;
        currentItem = newItem;
        if (changedListener != null) {
            changedListener.onChanged(this, oldItem, newItem);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                isSnapping = false;
                lastTouchY = event.getY();
                // The wheel keeps the gesture even inside a scrolling parent.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                scrollRows(y - lastTouchY);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocityY) > minFlingVelocity) {
                    lastScrollerY = 0;
                    scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    invalidate();
                } else {
                    startSnap();
                }
                break;
        }
        return true;
    }

    /**
     * Slides the rows back to rest, so the nearest item sits in the middle row.
     */
    private void startSnap() {
        if (offset == 0) {
            return;
        }
        isSnapping = true;
        lastScrollerY = 0;
        scroller.startScroll(0, 0, 0, Math.round(-offset), SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollRows(y - lastScrollerY);
            lastScrollerY = y;
            if (!scroller.isFinished()) {
                invalidate();
            } else if (isSnapping) {
                isSnapping = false;
                // Drops the rounding left by the integer scroller.
                offset = 0;
                invalidate();
            } else {
                // A fling has ended between two rows.
                startSnap();
            }
        }
    }
}
