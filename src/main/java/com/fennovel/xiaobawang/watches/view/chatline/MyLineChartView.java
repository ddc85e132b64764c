/*
 * LineChartView whose axes are drawn by MyAxesRenderer and whose viewport is not recalculated from
 * the data, so callers set it themselves.
 */
package com.fennovel.xiaobawang.watches.view.chatline;

import android.content.Context;
import android.util.AttributeSet;

import lecho.lib.hellocharts.view.LineChartView;

public class MyLineChartView extends LineChartView {

    public MyLineChartView(Context context) {
        super(context);
        init(context);
    }

    public MyLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyLineChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Each constructor calls this after super, so the replacement renderer is in place before the
     * view is used.
     */
    private void init(Context context) {
        this.axesRenderer = new MyAxesRenderer(context, this);
        chartRenderer.setViewportCalculationEnabled(false);
    }
}
