/*
 * Lets the user pick a height by scrolling a vertical ruler, then writes the value with a cm
 * suffix into a TextView the caller supplies. Scroll offset and height are linked by a fixed step
 * of 7dp per unit, with offset 0 meaning 200: height = 200 - round(y / cell). The first scroll is
 * posted so it runs after layout, and the scroll listener is attached only after that scroll, so
 * the live readout and currentHeight follow the user's drags. Confirming writes the text, calls
 * the callback and dismisses.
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
import com.fennovel.xiaobawang.watches.view.MyScrollView;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;
import common.utils.PlatformUtil;

public class SetHeightDialog extends Dialog {
    private TextView resultTv;
    private int currentHeight;
    private CommitDialogCallBack callback;
    private MyScrollView height_sv;
    private TextView height_number_tv;
    /**
     * Pixels per height unit, set from 7dp in initDialogView; the conversions divide by it, so it
     * must be set before any scroll event.
     */
    private float cell;
    private String watchName;
    private Context context;

    public SetHeightDialog(Context context, int currentHeight, TextView resultTv, CommitDialogCallBack callback) {
        super(context);
        this.resultTv = resultTv;
        this.currentHeight = currentHeight;
        this.callback = callback;
    }

    public SetHeightDialog(Context context, int currentHeight, TextView resultTv, String watchName, CommitDialogCallBack callback) {
        super(context);
        this.resultTv = resultTv;
        this.currentHeight = currentHeight;
        this.callback = callback;
        this.watchName = watchName;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setheight);
        setDialogAttributes();
        initDialogView();
    }

    private void initDialogView() {
        cell = transfer(7);
        height_number_tv = (TextView) findViewById(R.id.height_number_tv);
        height_number_tv.setText(String.valueOf(currentHeight));
        View header = findViewById(R.id.height_iv);
        // Pads the ruler image at top and bottom by 51dp minus five cells; at density 3 that is
        // 153 - 105 = 48px.
        int top = DensityUtil.dip2px(getContext(), 51) - (int) (5 * cell + 0.5f);
        header.setPadding(0, top, 0, top);
        height_sv = (MyScrollView) findViewById(R.id.height_sv);
        // Posting delays the scroll until the view has been laid out; a ScrollView clamps scrollTo
        // to its content, which has no size before layout.
        height_sv.post(new Runnable() {
            @Override
            public void run() {
                // Height 170 with a 21px cell scrolls to 21 × 30 = 630px.
                height_sv.scrollTo(0, (int) (cell * (200 - currentHeight) + 0.5f));
                // Registered after the first scrollTo, so that scroll does not pass through
                // convertToHeight, and currentHeight keeps the passed value even if the offset was
                // clamped.
                height_sv.setScrollChangedListener(new MyScrollView.ScrollViewListener() {
                    @Override
                    public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                        if (y != oldy) {
                            currentHeight = convertToHeight(y);
                            height_number_tv.setText(String.valueOf(currentHeight));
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
                    // The committed value is the one the last scroll event produced, or the
                    // constructor's value if the ruler never moved.
                    resultTv.setText(currentHeight + "cm");
                    callback.onCommit();
                    dismiss();
                }
                return false;
            }
        });
        // watchName and context are set only by the five-argument constructor, so only that form
        // changes the title.
        if (watchName != null) {
            MyFrontUtil.initTextViewText(context, (TextView) findViewById(R.id.title_name_tv), watchName, context.getString(R.string.t_info_height));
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
        window.setAttributes(params);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    private float transfer(float dp) {
        // Returns pixels without rounding; 7dp at density 3 gives 21.0.
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    private int convertToHeight(int y) {
        // Rounds to the nearest cell: y = 640 with cell 21 gives 200 - (int) 30.98 = 170.
        return 200 - (int) (y / cell + 0.5f);
    }
}
