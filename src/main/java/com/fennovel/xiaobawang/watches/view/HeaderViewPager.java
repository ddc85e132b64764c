/*
 * A ViewPager whose touch input is switched off through setEnabled. While disabled it consumes
 * every touch event before the pager or its pages see it, so neither swiping nor taps on children
 * work.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HeaderViewPager extends ViewPager {
    private boolean mViewEnable = true;

    public HeaderViewPager(Context context) {
        super(context);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Copies the enabled state for dispatchTouchEvent to check.
        mViewEnable = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mViewEnable) {
            return super.dispatchTouchEvent(ev);
        } else {
            // Returning true marks the event as handled without passing it on.
            return true;
        }
    }
}
