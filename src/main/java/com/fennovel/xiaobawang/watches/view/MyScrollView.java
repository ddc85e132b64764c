/*
 * A vertical ScrollView that forwards each change of scroll position to one listener, together
 * with the new and old x and y offsets and the view itself.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    /**
     * Only one listener at a time; a later call replaces it, and null turns reporting off.
     */
    private ScrollViewListener listener;

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollChangedListener(ScrollViewListener listener){
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The listener is called after the base class has handled the scroll change.
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener!=null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public interface ScrollViewListener{
        void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
