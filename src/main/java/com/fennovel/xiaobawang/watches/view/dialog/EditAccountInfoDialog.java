/*
 * Edits a phone number together with its country code. The given number is shown fully selected,
 * and the code is shown with a leading "+". The code can be replaced through
 * ChooseCountryCodeDialog. On confirm, the code goes back with "+" rewritten as "00", together
 * with the trimmed number, through EditAccountInforCallBack, and the dialog closes. onCreate sets
 * the layout, sizes the window, then calls initDialogView, which needs that layout's views.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;
import common.utils.PlatformUtil;

/**
 * 修改账号手机号的对话框
 */
public class EditAccountInfoDialog extends Dialog {

    private Context mContext;
    private TextView dialog_title_tv;
    private EditText mEdit2;
    private int type;
    private EditAccountInforCallBack callBack;
    private TextView country_code_tv;

    private String country;
    private String content;

    /**
     * This is the only constructor that sets mContext, the callback and the texts; the theme
     * constructor leaves them null.
     */
    public EditAccountInfoDialog(Context context, int type,String country,String content, EditAccountInforCallBack callBack) {
        super(context);
        this.mContext = context;
        this.type = type;
        this.callBack = callBack;
        this.content = content;
        this.country = country;
    }

    public EditAccountInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Dialog顶部的title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_edit_account_info);
        setDialogAttributes();
        initDialogView();
    }

    /**
     * 设置生成dialog的属性
     */
    public void setDialogAttributes() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics(); // 获取屏幕尺寸
        Display display = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取屏幕解析度
        display.getMetrics(d);
        lp.width = d.widthPixels - DensityUtil.dip2px(getContext(), 30); // 宽度为屏幕宽度减去30dp
        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initDialogView() {
        dialog_title_tv = (TextView) findViewById(R.id.dialog_title_tv);
        // Any type other than 1 keeps the title given in the layout.
        if (type==1){
            dialog_title_tv.setText(R.string.eidt_account_phone);
        }

        mEdit2 = (EditText) findViewById(R.id.myEdit2);
        if (content!=null){
            mEdit2.setText(content);
            // Selecting the whole text makes the first keystroke replace the old number.
            mEdit2.setSelection(0,content.length());
        }

        country_code_tv = (TextView) findViewById(R.id.country_code_tv);
        // A null or empty code leaves the layout's default text in the code view.
        if (!TextUtils.isEmpty(country)){
            // Both stored forms end up with a plus: "0086" becomes "+86" and "86" becomes "+86".
            if(country.startsWith("00")){
                country = "+" + country.substring(2);
            }else{
                country = "+"+country;
            }
            country_code_tv.setText(country);
        }

        country_code_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择区号
                new ChooseCountryCodeDialog(mContext, new onCountryCodeChoosedListener() {
                    @Override
                    public void choosed(String text) {
                        // The picked text is shown as given; the "+" to "00" conversion happens
                        // only on confirm.
                        country_code_tv.setText(text);
                    }
                }).show();
            }
        });

        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    String newNmber = mEdit2.getText().toString().trim();
                    // replace turns each "+" into "00", so "+86" is returned as "0086". Text with
                    // no "+" is returned as it is.
                    String code = country_code_tv.getText().toString().trim().replace("+","00");
                    // Here the callback runs before the dialog closes.
                    callBack.phoneCallBack(code,newNmber);
                    dismiss();
                }
                return false;
            }
        });
        // Cancel closes the dialog without calling the callback.
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }
}
