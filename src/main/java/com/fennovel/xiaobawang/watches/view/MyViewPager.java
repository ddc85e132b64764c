package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pager of the guide screen. Pages are swiped by hand.
 */
public class MyViewPager extends LazyViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
