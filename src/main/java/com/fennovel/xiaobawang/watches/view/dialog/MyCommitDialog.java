/*
 * Shows a confirm dialog with a title, a message and two buttons. Each button calls its
 * CommitDialogCallBack method and then closes the dialog. The constructor overloads only store the
 * texts; onCreate sets up the window and then initDialogView applies them. Custom button labels
 * replace the layout's defaults only when they are non-empty. For three known titles, a non-empty
 * watchName makes the title text get rebuilt through MyFrontUtil.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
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
import common.utils.MyFrontUtil;
import common.utils.PlatformUtil;

public class MyCommitDialog extends Dialog {
    private CommitDialogCallBack callBack;
    private String title;
    private String cancelBtnName, sureBtnName;
    private String watchName;
    /**
     * Styled message from the first constructor. When set, it is shown instead of the plain msg2.
     */
    private SpannableStringBuilder msg1;
    private String msg2;

    private Context context;

    public MyCommitDialog(Context context, String title, SpannableStringBuilder msg, CommitDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.msg1 = msg;
    }

    public MyCommitDialog(Context context, String title, String msg, CommitDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.msg2 = msg;
        this.context = context;
    }

    public MyCommitDialog(Context context, String title, String msg, String sureBtnName,
                          CommitDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.msg2 = msg;
        this.sureBtnName = sureBtnName;
        this.context = context;
    }

    public MyCommitDialog(Context context, String title, String msg, String sureBtnName, String cancelBtnName,
                          CommitDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.msg2 = msg;
        this.sureBtnName = sureBtnName;
        this.cancelBtnName = cancelBtnName;
        this.context = context;
    }

    public MyCommitDialog(Context context, String title, String msg, String watchName, String sureBtnName,
                          String cancelBtnName, CommitDialogCallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.msg2 = msg;
        this.sureBtnName = sureBtnName;
        this.cancelBtnName = cancelBtnName;
        this.watchName = watchName;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancelterminal);

        setDialogAttributes();
        initDialogView();
    }

    public void setDialogAttributes() {
        Window window = getWindow();
        // Outside touches are ignored, but the dialog stays cancelable. The back key can still
        // close it without calling onCommit or onCancel.
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();

        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;

        layoutParams.width = width - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(layoutParams);

        // 设置window背景
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    public void initDialogView() {
        TextView terminalName = (TextView) findViewById(R.id.myTerminal);
        terminalName.setText(title);

        TextView msgTV = (TextView) findViewById(R.id.dialog_msg_tv);
        if (msg1 != null) {
            msgTV.setText(msg1);
        } else {
            msgTV.setText(msg2);
        }

        Button sureBtn = (Button) findViewById(R.id.sureBtn);
        // Acts only when PlatformUtil.isLiftedInside accepts the event. It calls onCommit before
        // dismissing and returns false so the button's default touch handling still runs.
        sureBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    callBack.onCommit();
                    dismiss();
                }
                return false;
            }
        });

        // A null or empty label leaves the text set in the layout.
        if (!TextUtils.isEmpty(sureBtnName))
            sureBtn.setText(sureBtnName);

        Button cancelBtn = (Button) findViewById(R.id.cancelBtn);
        cancelBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // onCancel is called before dismiss, in the same order as the sure button.
                    callBack.onCancel();
                    dismiss();
                }
                return false;
            }
        });

        if (!TextUtils.isEmpty(cancelBtnName))
            cancelBtn.setText(cancelBtnName);

        // Each check compares title with one string resource (power off, search terminal, power
        // reset). On a match, the title is rebuilt from that action's begin and end strings around
        // watchName. The indices passed are 2 and watchName.length()+2, for example 2 and 5 for a
        // three-letter name.
        if (!TextUtils.isEmpty(watchName) && title.equals(context.getString(R.string.power_off))) {
            //configure title
            MyFrontUtil.initTextViewText(context, terminalName, watchName, context.getString(R.string.t_m_off_begin), context.getString(R.string.t_m_off_end), 2, watchName.length()+2);
        }
        if (!TextUtils.isEmpty(watchName) && title.equals(context.getString(R.string.search_terminal))) {
            MyFrontUtil.initTextViewText(context, terminalName, watchName, context.getString(R.string.t_m_track_begin), context.getString(R.string.t_m_track_end), 2, watchName.length()+2);
        }

        if (!TextUtils.isEmpty(watchName) && title.equals(context.getString(R.string.manager_power_reset))) {
            MyFrontUtil.initTextViewText(context, terminalName, watchName, context.getString(R.string.t_m_reboot_begin), context.getString(R.string.t_m_reboot_end), 2, watchName.length()+2);
        }
    }

    /**
     * Looks the button up by id, so it takes effect only after onCreate has run. GONE also removes
     * the button's space from the layout.
     */
    public void hideCancelBtn() {
        (findViewById(R.id.cancelBtn)).setVisibility(View.GONE);
    }
}
