/*
 * Shows a centred, non-cancelable loading dialog that holds a progress view. The caller can switch
 * it into an error state with an icon and a message. The views are looked up during onCreate, so
 * setErrorMsg works only after the dialog has been shown.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

/**
 * 监听加载动画
 */
public class MonitorDialog extends Dialog {
    private View monitor_pb;
    private ImageView monitor_iv;
    private TextView monitor_tv;

    public MonitorDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_monitor);

        setDialogAttributes();
        initDialogView();
    }

    public void setDialogAttributes() {
        Window window = getWindow();
        // Neither outside touches nor the back key close this dialog, so the caller must dismiss
        // it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();

        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        // The width is the screen width less 30dp.
        layoutParams.width = width - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(layoutParams);

        // 设置window背景
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void initDialogView() {
        monitor_pb = findViewById(R.id.monitor_pb);
        monitor_iv = (ImageView) findViewById(R.id.monitor_iv);
        monitor_tv = (TextView) findViewById(R.id.monitor_tv);
    }

    /**
     * Hides the progress view but keeps its space, shows the error icon and sets the message from
     * a string resource.
     */
    public void setErrorMsg(int resId) {
        monitor_pb.setVisibility(View.INVISIBLE);
        monitor_iv.setVisibility(View.VISIBLE);
        monitor_tv.setText(resId);
    }
}
