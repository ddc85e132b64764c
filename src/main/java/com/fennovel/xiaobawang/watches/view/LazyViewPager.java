package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager whose page listener type is named on this class, so screens that page through it
 * import only this view.
 */
public class LazyViewPager extends ViewPager {

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same callbacks as ViewPager.OnPageChangeListener: selection, scroll progress and scroll
     * state.
     */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
