/*
 * Builds a horizontal row of equal-width ChartItem bars from XML attributes and lets a touch
 * select one bar at a time. setChartValues pushes max, value, colour choice and label into each
 * child. dispatchTouchEvent tracks the finger across bars and keeps at most one selected,
 * reporting each change to the optional listener. When the touch ends, it reports a null item and
 * position -1.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fennovel.xiaobawang.watches.R;

public class ChartLayout extends LinearLayout {
    private OnTouchChartItemListener listener;
    private ChartItem preSelectedItem;
    private int progressBackground1;
    private int progressBackground2;
    private int itemBg;
    private int descColor1;
    private int descColor2;

    public ChartLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Item count and the two-level flag are read as raw attributes in the res-auto namespace.
        // With a count of 0 or less, no items are created, and setChartValues later updates
        // nothing.
        int chartItemCount = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "chartItemCount", 0);
        boolean secondProgress = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "secondProgress", false);
        if (chartItemCount > 0)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ChartLayout);
            float itemMargin = typedArray.getDimension(1, 20);
            float descHeight = typedArray.getDimension(4, 0);
            progressBackground1 = typedArray.getResourceId(6, R.drawable.selector_chart_progress1);
            progressBackground2 = typedArray.getResourceId(7, R.drawable.selector_chart_progress1);
            // -1 marks an unset resource id; both initItem and setChartValues test for it before
            // applying a background or label colour.
            itemBg = typedArray.getResourceId(5, -1);
            descColor1 = typedArray.getResourceId(2, -1);
            descColor2 = typedArray.getResourceId(3, -1);
            this.setOrientation(LinearLayout.HORIZONTAL);
            initItem(context, chartItemCount, itemMargin, descHeight, secondProgress);
            typedArray.recycle();
        }
    }

    private void initItem(Context context, int count, float itemMargin, float descHeight, boolean secondProgress)
    {
        // Width 0 with weight 1 splits the row equally among the items, and every child shares
        // this one params object.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        for (int i = 0; i < count; ++i)
        {
            ChartItem item = new ChartItem(context, itemMargin, descHeight, secondProgress);
            if (itemBg != -1)
                item.setBackgroundResource(itemBg);
            addView(item, layoutParams);
        }
    }

    public void setChartValues(int max, int fewPro, int[] values, String[] texts)
    {
        int size = getChildCount() > values.length ? values.length : getChildCount();
        for(int i = 0; i < size; ++i)
        {
            ChartItem item = (ChartItem)getChildAt(i);
            item.setMax(max);
            item.setProgress(values[i]);

            // Values under fewPro get the second background and label colour. For example, fewPro
            // 60 with values {30, 80} styles the first bar with the second set and the second bar
            // with the first set.
            if (values[i] < fewPro)
            {
                item.setProgressBackground(progressBackground2);
                if (descColor2 != -1)
                    item.setDescColor(descColor2);
            }
            else
            {
                item.setProgressBackground(progressBackground1);
                if (descColor1 != - 1)
                    item.setDescColor(descColor1);
            }
            if (texts != null && texts.length > i)
                item.setDesc(texts[i]);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch(ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Asks the third ancestor not to intercept, so the finger can slide across bars
                // without a scrolling container taking the gesture. The layout must sit at least
                // three parents deep. No break follows, so DOWN also runs the hit test below.
                getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                Rect rect = new Rect();
                ChartItem item;
                for (int i = 0; i < getChildCount(); ++i)
                {
                    item = (ChartItem)getChildAt(i);
                    // Zero-progress bars cannot be selected. Raw screen coordinates are compared
                    // with each bar's global visible rectangle, and the first match wins.
                    if (item.getProgress() != 0)
                    {
                        item.getGlobalVisibleRect(rect);
                        if (rect.contains((int)ev.getRawX(), (int)ev.getRawY()))
                        {
                            if (preSelectedItem != null)
                                preSelectedItem.setSelected(false);
                            item.setSelected(true);
                            preSelectedItem = item;
                            if (listener != null)
                                listener.onTouch(preSelectedItem, i);
                            break;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The listener hears of the end only if a bar was selected during the gesture.
                if (preSelectedItem != null)
                {
                    preSelectedItem.setSelected(false);
                    preSelectedItem = null;
                    if (listener != null)
                        listener.onTouch(null, -1);
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchChartItemListener(OnTouchChartItemListener listener)
    {
        this.listener = listener;
    }

    public interface OnTouchChartItemListener {
        public void onTouch(ChartItem item, int position);
    }
}
