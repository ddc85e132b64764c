/*
 * Shows a gender picker like SetGenderDialog's, without the title or the mode-dependent
 * backgrounds, and it can open with neither choice checked. onCreate inflates the layout, loads
 * the two labels and sizes the window before it builds the views, since the button margins come
 * from the stored width. Confirming requires a checked button, then writes the matching label into
 * the caller's TextView, calls the callback and dismisses.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;
import common.utils.PromptUtil;
import common.utils.PlatformUtil;

public class SetGenderDialog2 extends Dialog {

    /**
     * Pixel width of the dialog window, written by setDialogAttributes and read when the button
     * margins are computed.
     */
    private int dialogWidth;
    private TextView resultTv;
    private int currentGender;
    private CommitDialogCallBack callback;
    private String male;
    private String female;
    private RadioButton setgender_girl_radio_btn;
    private RadioButton setgender_boy_radio_btn;

    public SetGenderDialog2(Context context, int currentGender, TextView resultTv, CommitDialogCallBack callback) {
        super(context);
        this.resultTv = resultTv;
        this.currentGender = currentGender;
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setgender2);
        male = getContext().getString(R.string.male);
        female = getContext().getString(R.string.female);
        setDialogAttributes();
        initDialogView();
    }

    private void initDialogView() {
        setgender_girl_radio_btn = (RadioButton) findViewById(R.id.setgender_girl_radio_btn);
        RadioGroup.LayoutParams boyParams = (RadioGroup.LayoutParams) setgender_girl_radio_btn.getLayoutParams();
        // These params belong to the girl button. Each left margin is a third of the width left
        // after 264dp: with a 990px dialog and 264dp near 792px, (990 - 792) / 3 = 66px.
        boyParams.leftMargin = (dialogWidth - DensityUtil.dip2px(getContext(), 264)) / 3;
        setgender_girl_radio_btn.setLayoutParams(boyParams);
        setgender_girl_radio_btn.setBackgroundResource(R.drawable.selector_setgender_girl_bg2);
        setgender_boy_radio_btn = (RadioButton) findViewById(R.id.setgender_boy_radio_btn);
        RadioGroup.LayoutParams girlParams = (RadioGroup.LayoutParams) setgender_boy_radio_btn.getLayoutParams();
        girlParams.leftMargin = boyParams.leftMargin;
        setgender_boy_radio_btn.setLayoutParams(girlParams);
        setgender_boy_radio_btn.setBackgroundResource(R.drawable.selector_setgender_boy_bg2);
        // Only 1 and 2 preselect a button; any other value, such as 0, leaves both unchecked, so
        // the user must choose.
        if (currentGender == 1) {
            setgender_boy_radio_btn.setChecked(true);
        } else if (currentGender == 2) {
            setgender_girl_radio_btn.setChecked(true);
        }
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
                    // With nothing chosen the dialog shows a prompt and stays open; returning here
                    // skips the commit and the dismissal.
                    if (!setgender_boy_radio_btn.isChecked() && !setgender_girl_radio_btn.isChecked()) {
                        PromptUtil.toast(getContext(), R.string.set_gender);
                        return false;
                    }
                    // Reached only with one button checked, so an unchecked boy button means the
                    // girl label.
                    resultTv.setText(setgender_boy_radio_btn.isChecked() ? male : female);
                    callback.onCommit();
                    dismiss();
                }
                // False keeps the event unconsumed, so the view's normal touch handling still
                // runs.
                return false;
            }
        });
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
        // Width is the screen width minus 30dp, and that width is also saved in dialogWidth.
        params.width = metrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        dialogWidth = params.width;
        window.setAttributes(params);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

}
