package com.fennovel.xiaobawang.watches.view.chatline;

import android.content.Context;

import lecho.lib.hellocharts.renderer.AxesRenderer;
import lecho.lib.hellocharts.view.Chart;

/**
 * Axes renderer that MyLineChartView installs in place of the default one. It draws the axes as
 * AxesRenderer does.
 */
public class MyAxesRenderer extends AxesRenderer {

    public MyAxesRenderer(Context context, Chart chart) {
        super(context, chart);
    }
}
