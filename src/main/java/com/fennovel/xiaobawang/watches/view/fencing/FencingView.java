/*
 * Draws a safe area as a circle or a rectangle whose pixel size is meters times scale. Every size
 * is clamped to 200–2000 meters. The meter labels and name label are added lazily on the first
 * setIsCircle or update, guarded by hasInit. zoomX and zoomY turn pixel drag deltas into meters
 * and re-run update, and setMeterPx re-applies the current size when the scale changes.
 * setEditMode swaps in a selected or plain background for the current shape.
 */
package com.fennovel.xiaobawang.watches.view.fencing;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

/**
 * 安全区域View
 *
 */

public class FencingView extends RelativeLayout implements IFencingView {
    /**
     * Pixels per meter; at 0.3, a 1000m fence is 300px wide.
     */
    float scale = 0.3f;
    private Context context;
    private TextView fencingNameTv;
    int width, height, diameter;
    private TextView widthTv, heightTv, diameterTv;

    boolean isCircle;
    /**
     * Set before init runs, so the four labels are added to the layout only once.
     */
    boolean hasInit;

    public FencingView(Context context) {
        super(context);
        this.context = context;
    }

    public FencingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FencingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Adds the width label at the bottom center, the height label at the vertical center, the
     * diameter label in the middle, and the name label 16dp from the top. All of them start
     * invisible.
     */
    private void init() {

        setClipChildren(false);
        widthTv = createTextView();
        LayoutParams widthLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        widthLp.addRule(CENTER_HORIZONTAL);
        widthLp.addRule(ALIGN_PARENT_BOTTOM);
        addView(widthTv, widthLp);

        heightTv = createTextView();
        LayoutParams heightLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        heightLp.addRule(CENTER_VERTICAL);
        addView(heightTv, heightLp);

        diameterTv = createTextView();
        LayoutParams diameterLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        diameterLp.addRule(CENTER_IN_PARENT);
        addView(diameterTv, diameterLp);

        fencingNameTv = createTextView();
        fencingNameTv.setTextSize(16);
        fencingNameTv.setText(context.getString(R.string.fence_press_edit));
        fencingNameTv.setTextColor(Color.rgb(0, 26, 253));
        fencingNameTv.setSingleLine(true);

        LayoutParams fencingNameLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        fencingNameLp.addRule(CENTER_HORIZONTAL);
        fencingNameLp.topMargin = DensityUtil.dip2px(getContext(), 16);
        addView(fencingNameTv, fencingNameLp);
    }

    private TextView createTextView() {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.rgb(255, 0, 0));
        tv.setVisibility(View.INVISIBLE);
        return tv;
    }

    @Override
    public void update(int diameterMeter) {
        // Clamps the diameter, so 150 becomes 200 and 2500 becomes 2000. The value is stored in
        // either mode, but the layout changes only for a circle.
        if (diameterMeter > 2000) diameterMeter = 2000;
        if (diameterMeter < 200) diameterMeter = 200;
        diameter = diameterMeter;
        if (isCircle) {
            if (!hasInit) {
                hasInit = true;
                init();
            }
            // Requires existing layout params, as a view attached to a parent has; otherwise the
            // width assignment fails.
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = (int) (diameterMeter * scale);
            lp.height = (int) (diameterMeter * scale);
            setLayoutParams(lp);
            diameterTv.setText(diameterMeter + "m");
        }
    }

    @Override
    public void showTextviews() {
        if (isCircle) {
            diameterTv.setVisibility(View.VISIBLE);
        } else {
            widthTv.setVisibility(View.VISIBLE);
            heightTv.setVisibility(View.VISIBLE);
        }
        fencingNameTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTextViews() {
        fencingNameTv.setVisibility(View.INVISIBLE);
        diameterTv.setVisibility(View.INVISIBLE);
        widthTv.setVisibility(View.INVISIBLE);
        heightTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setFencingName(String name) {

    }

    @Override
    public void update(int widthMeter, int heightMeter) {
        // Clamps each side independently to 200–2000 meters before storing both values.
        if (widthMeter > 2000) widthMeter = 2000;
        if (widthMeter < 200) widthMeter = 200;
        if (heightMeter > 2000) heightMeter = 2000;
        if (heightMeter < 200) heightMeter = 200;
        width = widthMeter;
        height = heightMeter;
        if (!isCircle) {
            if (!hasInit) {
                hasInit = true;
                init();
            }
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.width = (int) (widthMeter * scale);
            lp.height = (int) (heightMeter * scale);
            setLayoutParams(lp);
            widthTv.setText(widthMeter + "m");
            heightTv.setText(heightMeter + "m");
        }

    }

    @Override
    public void setMeterPx(float meterPx) {
        // Re-lays out only on a real change; for example, going from 0.3 to 0.5 grows a 1000m
        // circle from 300px to 500px.
        if (meterPx != scale) {
            scale = meterPx;
            if (isCircle) {
                update(diameter);
            } else {
                update(width, height);
            }
        }
    }

    @Override
    public float calculateSize() {
        // A rectangle reports its larger side, so 800 x 1200 gives 1200.
        if (isCircle) {
            return diameter;
        } else {
            return width > height ? width : height;
        }
    }

    @Override
    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
        // Creates the labels here too, so this can be the first call made on the view.
        if (!hasInit) {
            hasInit = true;
            init();
        }
        if (isCircle) {
            widthTv.setVisibility(View.INVISIBLE);
            heightTv.setVisibility(View.INVISIBLE);
            setBackgroundResource(R.drawable.bg_circle_fencing);
        } else {
            diameterTv.setVisibility(View.INVISIBLE);
            setBackgroundResource(R.drawable.bg_rect_fencing);
        }

    }

    @Override
    public boolean isCircle() {
        return isCircle;
    }

    @Override
    public int getFencingDiameter() {
        return diameter;
    }

    @Override
    public Rect getFencingRect() {
        // Bounds in the parent's coordinates, taken from the last layout pass.
        int top = getTop();
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();

        return new Rect(left, top, right, bottom);
    }

    public void zoomX(float delta) {
        // Converts pixels to meters. At scale 0.3, a delta of 30px is 100m, which adds 200m to a
        // rectangle's width or 142m to a circle's diameter; update then clamps the result.
        delta = (float) (delta / scale);
        if (isCircle) {
            update((int) (diameter + delta * 1.42));
        } else {
            update((int) (this.width + delta * 2), height);
        }
    }

    public void zoomY(float delta) {
        delta = (float) (delta / scale);
        if (isCircle) {
            update((int) (diameter + delta * 1.42));
        } else {
            update(width, (int) (height + delta * 2));
        }
    }

    /**
     * Uses the selected background variant while editing and the plain one otherwise, matching the
     * current shape.
     */
    public void setEditMode(boolean isEditing) {
        if (isEditing) {
            if (isCircle) {
                setBackgroundResource(R.drawable.bg_circle_fencing_selected);
            } else {
                setBackgroundResource(R.drawable.bg_rect_fencing_selected);
            }
        } else {
            if (isCircle) {
                setBackgroundResource(R.drawable.bg_circle_fencing);
            } else {
                setBackgroundResource(R.drawable.bg_rect_fencing);
            }
        }

    }

}
