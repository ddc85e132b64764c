/*
 * Draws the image inside a circular clip. Each onDraw rebuilds one reused path from the view's
 * current size, clips the canvas to it, lets the image view draw, then restores the canvas.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像ImageView
 * The image is clipped to the largest circle centred in the view.
 */
public class CircleImageView extends AppCompatImageView {
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // clipPath is only supported on hardware layers from API 18.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side: a 200x100 view gets radius 50, so the circle touches the top and
        // bottom edges and the image's sides are cut off.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // addCircle appends to the path, so without the reset each draw would add one more circle.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // The save is paired with the restore below, which removes the clip before anything drawn
        // after this method.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
