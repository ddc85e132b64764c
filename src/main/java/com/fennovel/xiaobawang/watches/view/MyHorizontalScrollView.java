/*
 * A HorizontalScrollView that reports each change of scroll position to a single listener, passing
 * itself along with the new and old x and y offsets.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MyHorizontalScrollView extends HorizontalScrollView {
    /**
     * Only one listener is held. Setting another replaces it, and null stops the reports.
     */
    private ScrollViewListener listener;

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollViewListener listener){
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class handles the change first, then the listener hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener!=null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener{
        void onScrollChanged(MyHorizontalScrollView scrollView,int x, int y, int oldx, int oldy);
    }
}
