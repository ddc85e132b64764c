/*
 * Asks the user to confirm a short-number entry before it is saved. The message is built from two
 * string resources, with the entry number, 1 or 2, placed between them. Save and cancel each
 * notify the callback and dismiss the dialog, and cancel hands back phoneNum.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

public class ConfirmShortNumberDialog extends Dialog{
    public ConfirmShortNumberDialog(Context context,  int themeResId) {
        super(context, themeResId);
    }

    ConfirmShortNumberDialogCallback callback;
    TextView  content_tv;
    /**
     * Also the value returned to callback.cancle, so the caller can tell which entry was declined.
     */
    private int phoneNum = 3 ;//默认为3

    public ConfirmShortNumberDialog(Context context,int phoneNum,ConfirmShortNumberDialogCallback callback) {
        super(context);
        this.callback = callback;
        this.phoneNum = phoneNum;
    }

    public ConfirmShortNumberDialog(Context context,ConfirmShortNumberDialogCallback callback) {
        super(context);
        this.callback = callback;
    }

    protected ConfirmShortNumberDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_short_dialog);
        setDialogAttributes();//设置窗口样式
        initView();

    }

    private void initView() {
        content_tv = findViewById(R.id.content_tv);
        String content = "";
        // E.g. phoneNum 2 gives notice_1 + "2" + notice_2. The default 3, or any value other than
        // 1 and 2, joins the two texts with no digit between them.
        if (phoneNum==1){
            content =  getContext().getResources().getString(R.string.short_number_confirm_notice_1)+"1"+getContext().getResources().getString(R.string.short_number_confirm_notice_2);
        }else if (phoneNum==2){
            content =  getContext().getResources().getString(R.string.short_number_confirm_notice_1)+"2"+getContext().getResources().getString(R.string.short_number_confirm_notice_2);
        }else {
            content =  getContext().getResources().getString(R.string.short_number_confirm_notice_1)+getContext().getResources().getString(R.string.short_number_confirm_notice_2);
        }
        content_tv.setText(content);
        findViewById(R.id.save_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // save takes no argument; only cancle is told which entry it concerns.
                        callback.save();
                        dismiss();
                    }
                });
        findViewById(R.id.cancle_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.cancle(phoneNum);
                        dismiss();
                    }
                });

    }

    /*窗口属性*/
    public void  setDialogAttributes(){
        Window window  = getWindow();
        window.setGravity(Gravity.CENTER);//居中对齐
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels - DensityUtil.dip2px(this.getContext(), 30);
        window.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the dialog closes only through the save or cancel button.
        setCancelable(false);
    }
}
