/*
 * Lets the user pick a weight by scrolling a horizontal ruler, then writes it with a kg suffix
 * into a TextView the caller supplies. Scroll offset and weight are linked by a step of 7dp per
 * unit, with offset 0 meaning 5: weight = round(x / cell) + 5. setDialogAttributes must run first,
 * because the ruler's padding uses the screen width it stores. The first scroll is posted so it
 * happens after layout, and the listener is attached only afterwards, so it follows the user's
 * drags.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.MyHorizontalScrollView;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;
import common.utils.PlatformUtil;

public class SetWeightDialog extends Dialog {
    private TextView weight_number_tv;
    private TextView resultTv;
    private int currentWeight;
    private CommitDialogCallBack callback;
    /**
     * Full screen width in pixels, not the narrower dialog width; set by setDialogAttributes.
     */
    private int windowWidth;
    private MyHorizontalScrollView weight_hsv;
    /**
     * Pixels per weight unit: 7dp scaled by density, without rounding.
     */
    private float cell;
    private String watchName;
    private Context context;

    public SetWeightDialog(Context context, int currentWeight, TextView resultTv, CommitDialogCallBack callback) {
        super(context);
        this.resultTv = resultTv;
        this.currentWeight = currentWeight;
        this.callback = callback;
    }

    public SetWeightDialog(Context context, int currentWeight, TextView resultTv, String watchName, CommitDialogCallBack callback) {
        super(context);
        this.resultTv = resultTv;
        this.watchName = watchName;
        this.currentWeight = currentWeight;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setweight);
        setDialogAttributes();
        initDialogView();
    }

    private void initDialogView() {
        cell = transfer(7);
        weight_number_tv = (TextView) findViewById(R.id.weight_number_tv);
        weight_number_tv.setText(String.valueOf(currentWeight));
        View header = findViewById(R.id.weight_iv);
        // Half the screen width less 46dp pads each side of the ruler; at 1080px and density 3
        // that is 540 - 138 = 402px.
        int left = windowWidth / 2 - DensityUtil.dip2px(getContext(), 46);
        header.setPadding(left, 0, left, 0);
        weight_hsv = (MyHorizontalScrollView) findViewById(R.id.weight_hsv);
        weight_hsv.post(new Runnable() {
            @Override
            public void run() {
                // Weight 50 with a 21px cell scrolls to 21 × 45 = 945px; the listener is attached
                // after this call, so this scroll leaves currentWeight as passed.
                weight_hsv.scrollTo((int) (cell * (currentWeight - 5) + 0.5f), 0);
                weight_hsv.setScrollChangedListener(new MyHorizontalScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                        if (x != oldx) {
                            currentWeight = convertToWeight(x);
                            weight_number_tv.setText(String.valueOf(currentWeight));
                        }
                    }
                });
            }
        });
        findViewById(R.id.cancel_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    dismiss();
                }
                return false;
            }
        });
        findViewById(R.id.sure_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // Commits the value the last scroll event produced, or the constructor's value
                    // if the ruler never moved.
                    resultTv.setText(currentWeight + "kg");
                    callback.onCommit();
                    dismiss();
                }
                return false;
            }
        });
        TextView titleTv = (TextView) findViewById(R.id.title_name_tv);
        // watchName and context are set only by the five-argument constructor, so the
        // four-argument form leaves the title text as it is.
        if (watchName != null) {
            MyFrontUtil.initTextViewText(context, titleTv, watchName, context.getString(R.string.t_info_weight));
        }
    }

    /**
     * 设置对话框大小
     */
    public void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        params.width = metrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        // Stored as the unpadded screen width, which initDialogView halves for the ruler's side
        // padding.
        windowWidth = metrics.widthPixels;
        window.setAttributes(params);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private float transfer(float dp) {
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    private int convertToWeight(int x) {
        // The smallest result is 5, at offset 0; x = 950 with cell 21 gives (int) 45.74 + 5 = 50.
        return (int) (x / cell + 0.5f)+5;
    }
}
