/*
 * Draws one vertical bar of a bar chart as a LinearLayout whose children stack from the bottom: an
 * optional label of fixed height, then the bar. The bar's height is set through its layout params.
 * setProgress clamps the value to 0..max using the current max, then resizes the bar from the
 * item's measured height. So setMax must be called first, and the item must already be laid out
 * for a nonzero bar.
 */
package com.fennovel.xiaobawang.watches.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

public class ChartItem extends LinearLayout {

    private static final int SECOND_PROGRESS_MAX = 10000;

    private int max;
    private int progress;
    private float descHeight;
    private TextView desc;
    private View progressView;
    private View secondProgressView;

    @SuppressWarnings("deprecation")
    public ChartItem(Context context, float itemMargin, float descHeight, boolean secondProgress)
    {
        super(context);

        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.BOTTOM);
        this.setFocusable(true);
        this.setClickable(true);
        this.descHeight = descHeight;
        if (descHeight > 0)
        {
            desc = new TextView(context);
            desc.setTextSize(10);
            desc.setGravity(Gravity.CENTER_HORIZONTAL);
            desc.setMaxLines(1);
            this.addView(desc, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)descHeight));
        }
        // In two-level mode the bar is a container whose bottom-aligned child is the inner bar.
        // progressView then refers to the container, so setProgressBackground sets the outer
        // part's background.
        if (secondProgress)
        {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.BOTTOM);
            secondProgressView = new View(context);
            secondProgressView.setBackgroundResource(R.drawable.selector_chart_progress3);
            ll.addView(secondProgressView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            progressView = ll;
        }
        else
        {
            progressView = new View(context);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each side gets half of itemMargin, so neighbouring items are separated by the full
        // margin; for example, 20 gives 10 on each side.
        params.rightMargin = params.leftMargin = (int)(itemMargin / 2);
        this.addView(progressView, params);
    }

    public void setMax(int max)
    {
        if (max < 0)
            max = 0;
        this.max = max;
    }

    private void refreshProgress()
    {
        int height = 0;
        // Bar height is progress as a fraction of max, times the room left under the label. For
        // example, max 200, progress 50, height 300 and descHeight 20 give 0.25 * 280 = 70 px. A
        // zero max or zero progress gives no bar.
        if (max != 0 && progress != 0)
            height = (int)((progress / (float)max) * (this.getHeight() - descHeight));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)progressView.getLayoutParams();
        layoutParams.height = height;
        progressView.setLayoutParams(layoutParams);
    }

    private void refreshProgress2()
    {
        int height1 = 0;
        int height2 = 0;
        if (max != 0 && progress != 0)
        {
            // Below SECOND_PROGRESS_MAX, the outer bar keeps the height that 10000 would have, and
            // the inner bar fills progress/10000 of it. For example, max 20000, progress 5000 and
            // 400 px of room give outer 200 px and inner 100 px. At or above SECOND_PROGRESS_MAX,
            // the outer bar grows with progress and the inner bar is 0.
            if (progress < SECOND_PROGRESS_MAX)
            {
                height1 = (int)((SECOND_PROGRESS_MAX / (float)max) * (this.getHeight() - descHeight));
                height2 = (int)((progress / (float)SECOND_PROGRESS_MAX) * height1);
            }
            else
            {
                height1 = (int)((progress / (float)max) * (this.getHeight() - descHeight));
            }
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)progressView.getLayoutParams();
        params.height = height1;
        progressView.setLayoutParams(params);
        params = (LinearLayout.LayoutParams)secondProgressView.getLayoutParams();
        params.height = height2;
        secondProgressView.setLayoutParams(params);
    }

    public void setProgress(int progress)
    {
        if (progress < 0)
            progress = 0;
        this.progress = progress > max ? max : progress;
        if (secondProgressView != null)
            refreshProgress2();
        else
            refreshProgress();
    }

    public void setProgressBackground(int resId)
    {
        progressView.setBackgroundResource(resId);
    }

    public int getProgress()
    {
        return progress;
    }

    public void setDesc(String text)
    {
        if (desc != null)
            desc.setText(text);
    }

    public void setDescColor(int colorId)
    {
        if (desc != null)
            desc.setTextColor(getResources().getColorStateList(colorId));
    }
}
