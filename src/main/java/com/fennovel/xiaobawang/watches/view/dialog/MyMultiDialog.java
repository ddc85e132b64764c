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
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

/**
 * Menu dialog: a title over two or three buttons. Each button calls its callback method and then
 * dismisses; back or an outside touch closes it without a call.
 */
public class MyMultiDialog extends Dialog {
    private String title;
    private MultiDialogCallBack callBack;
    private int btnCount;
    private String[] btnNames = new String[3];

    /**
     * onClick1 to onClick3 belong to the buttons from top to bottom.
     */
    public interface MultiDialogCallBack {
        void onClick1();

        void onClick2();

        void onClick3();
    }

    /**
     * @param btnCount buttons shown, 2 or 3
     */
    public MyMultiDialog(Context context, String title, MultiDialogCallBack callBack, int btnCount) {
        super(context);
        this.title = title;
        this.callBack = callBack;
        this.btnCount = btnCount;
    }

    /**
     * Must be called before show(), because the labels are applied in onCreate. A name for a
     * button beyond btnCount may be null.
     */
    public void setBtnName(String name1, String name2, String name3) {
        btnNames[0] = name1;
        btnNames[1] = name2;
        btnNames[2] = name3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_multi_dialog);
        setDialogAttributes();
        initDialogView();
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog is 30dp narrower than the screen.
        layoutParams.width = outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void initDialogView() {
        ((TextView) findViewById(R.id.multi_title_tv)).setText(title);
        int[] btnIds = {R.id.multi_btn1, R.id.multi_btn2, R.id.multi_btn3};
        int[] dividerIds = {R.id.multi_divider1, R.id.multi_divider2, R.id.multi_divider3};
        for (int i = 0; i < btnIds.length; i++) {
            TextView btn = (TextView) findViewById(btnIds[i]);
            if (i >= btnCount) {
                btn.setVisibility(View.GONE);
                findViewById(dividerIds[i]).setVisibility(View.GONE);
                continue;
            }
            btn.setText(btnNames[i]);
            final int index = i;
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == 0) {
                        callBack.onClick1();
                    } else if (index == 1) {
                        callBack.onClick2();
                    } else {
                        callBack.onClick3();
                    }
                    dismiss();
                }
            });
        }
    }
}
