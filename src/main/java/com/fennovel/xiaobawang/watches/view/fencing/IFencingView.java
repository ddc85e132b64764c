/*
 * Fence view contract: update takes a diameter in meters, or a width and height in meters, and
 * setIsCircle switches the shape.
 */
package com.fennovel.xiaobawang.watches.view.fencing;

import android.graphics.Rect;

/**
 * 安全区域View的接口
 *
 */
public interface IFencingView {
    void update(int diameterMeter);

    void update(int widthMeter, int heightMeter);

    void showTextviews();

    void hideTextViews();

    void setFencingName(String name);

    void setMeterPx(float meterPx);

    float calculateSize();

    void setIsCircle(boolean isCircle);

    boolean isCircle();

    int getFencingDiameter();

    Rect getFencingRect();
}
