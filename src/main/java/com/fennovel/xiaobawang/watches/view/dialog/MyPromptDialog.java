/*
 * Confirmation dialog that shows a title and either a styled or a plain message. When its confirm
 * button is released, it calls CommitDialogCallBack.onCommit and then dismisses. The constructor
 * used decides which message field is set, and a touch outside the window does not close it.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;
import common.utils.PlatformUtil;

/**
 * 这是一个提交保存提示框
 */
public class MyPromptDialog extends Dialog {
    private String title;
    /**
     * Set only by the String constructor; shown only when msg1 is null.
     */
    private String msg2;
    /**
     * Set by the SpannableStringBuilder constructor so its styled spans reach the TextView; takes
     * precedence over msg2.
     */
    private SpannableStringBuilder msg1;
    private CommitDialogCallBack callBack;
    /**
     * Held so setSureButtonName can relabel the button after creation.
     */
    private Button sureBtn;

    public MyPromptDialog(Context context, String title, SpannableStringBuilder msg, CommitDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.msg1 = msg;
    }

    public MyPromptDialog(Context context, String title, String msg, CommitDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.msg2 = msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);
        setDialogAttributes();
        initDialogView();
    }

    public void setDialogAttributes() {
        Window window = this.getWindow();
        this.setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        int marginLength = DensityUtil.dip2px(getContext(), 30);
        layoutParams.width = d.widthPixels - marginLength;  //左右各15，共30
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(0)); //消除白色边角
    }

    public void initDialogView() {
        ((TextView) this.findViewById(R.id.myTerminal)).setText(title);
        TextView dialog_msg_tv = (TextView) this.findViewById(R.id.dialog_msg_tv);
        // Each constructor sets exactly one of msg1 and msg2. A null spannable falls through to
        // msg2, which is then also null.
        if (msg1 != null) {
            dialog_msg_tv.setText(msg1);
        } else {
            dialog_msg_tv.setText(msg2);
        }
        sureBtn = (Button) this.findViewById(R.id.sureBtn);
        this.findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // onCommit runs before dismiss, so the callback sees the dialog still showing.
                    callBack.onCommit();
                    MyPromptDialog.this.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 设置按钮的文字
     */
    public void setSureButtonName(int res) {
        // sureBtn is bound in initDialogView, so call this only after show() has run onCreate; res
        // is a string resource id.
        sureBtn.setText(res);
    }
}
