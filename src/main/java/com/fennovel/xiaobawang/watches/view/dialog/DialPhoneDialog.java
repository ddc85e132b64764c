/*
 * Lets the user pick one of up to two phone numbers, each with a country code, and then either
 * call or listen remotely. Every action reports through DialPhoneNumberCallBack.okNumber1, with
 * isDial true for a call and false for listening. Constructors store the numbers and preselect
 * number1 and countryCode1. initView then fixes the layout. An empty-string number leaves the
 * other one as the only choice in a single-number layout. Otherwise two selectable rows switch the
 * shared dial_phone_number/dial_phone_number_code pair, which each action reads at tap time. Of
 * the buttons, only cancel dismisses the dialog.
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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;

/**
 * 手表发起通话的对话框
 */
public class DialPhoneDialog extends Dialog {

    View btn_all_rl, no_monitor_rl;
    private ImageView number_1_iv;
    TextView no_monitor_dial_tv;
    private ImageView number_2_iv;
    private TextView number_1_tv;
    private TextView number_2_tv;
    private Button dial_btn;
    private Button monitor_btn;
    private View number_1_rl;
    private View number_2_rl;
    private DialPhoneNumberCallBack callBack;
    private Context context;
    private String watchName;
    /**
     * Defaults to true, so the constructors without this flag keep the listen option.
     */
    boolean isMonitor = true;

    private String dial_phone_number = "";
    private String dial_phone_number_code = "";

    /**
     * Sets no numbers, name or callback; those fields keep their defaults.
     */
    public DialPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private String number1;
    private String number2;
    private String countryCode1;
    private String countryCode2;
    private boolean isSingleNumber = false;// 是否是单一的号码 当没有第一号码或者没有第二号码的时候 即为单一号码

    public DialPhoneDialog(Context context, String countryCode1, String countryCode2, String number1, String number2, DialPhoneNumberCallBack callBack) {
        // The context field stays null here. initView reads it only when watchName is non-empty,
        // and this constructor never sets watchName.
        super(context);
        this.callBack = callBack;
        this.number1 = number1;
        this.number2 = number2;

        this.countryCode1 = countryCode1;
        this.countryCode2 = countryCode2;

        // Matches the first row's icon, which initView shows as selected by default.
        dial_phone_number = number1;
        dial_phone_number_code = countryCode1;
    }

    public DialPhoneDialog(Context context, String countryCode1, String countryCode2, String number1, String number2, String watchName, DialPhoneNumberCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        this.number1 = number1;
        this.number2 = number2;

        this.countryCode1 = countryCode1;
        this.countryCode2 = countryCode2;

        dial_phone_number = number1;
        dial_phone_number_code = countryCode1;

        this.watchName = watchName;
    }

    public DialPhoneDialog(Context context, String countryCode1, String countryCode2, String number1, String number2, String watchName,boolean isMonitor, DialPhoneNumberCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        this.number1 = number1;
        this.number2 = number2;

        this.countryCode1 = countryCode1;
        this.countryCode2 = countryCode2;

        dial_phone_number = number1;
        dial_phone_number_code = countryCode1;

        this.watchName = watchName;
        this.isMonitor = isMonitor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉Dialog顶部的title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must come before setDialogAttributes and initView, which use this layout's window and
        // views.
        this.setContentView(R.layout.dialog_dial_phone);
        setDialogAttributes();
        initView();
    }

    private void initView() {
        String pre_select_phone_number = getContext().getString(R.string.pre_select_phone_number);

        number_1_iv = (ImageView) findViewById(R.id.number_1_iv);
        number_2_iv = (ImageView) findViewById(R.id.number_2_iv);
        number_1_tv = (TextView) findViewById(R.id.number_1_tv);
        number_2_tv = (TextView) findViewById(R.id.number_2_tv);
        dial_btn = (Button) findViewById(R.id.dial_btn);
        monitor_btn = (Button) findViewById(R.id.monitor_btn);

        number_1_iv.setImageResource(R.drawable.mode_select);// 默认选中第一个
        number_1_rl = findViewById(R.id.number_1_rl);
        number_2_rl = findViewById(R.id.number_2_rl);

        no_monitor_dial_tv = (TextView) findViewById(R.id.no_monitor_dial_tv);
        no_monitor_rl = findViewById(R.id.no_monitor_rl);
        btn_all_rl = findViewById(R.id.btn_all_rl);

        View one_number_ll = findViewById(R.id.one_number_ll);
        View two_number_ll = findViewById(R.id.two_number_ll);

        TextView one_dial_tv = (TextView) findViewById(R.id.one_dial_tv);
        TextView one_monitor_tv = (TextView) findViewById(R.id.one_monitor_tv);

        TextView titleText = (TextView) findViewById(R.id.titleText);
        // The start index equals the prefix's character count (2 for "选择" and "拨打", 3 for "远程听").
        // The end adds the name's length, so the range covers watchName placed after the prefix.
        if (!TextUtils.isEmpty(watchName)){
            MyFrontUtil.initTextViewText(context,titleText,watchName,"选择","的号码",2,2+watchName.length());
            MyFrontUtil.initTextViewText(context,one_dial_tv,watchName,"拨打","的电话",2,2+watchName.length());
            MyFrontUtil.initTextViewText(context,one_monitor_tv,watchName,"远程听","周围的声音",3,3+watchName.length());
            MyFrontUtil.initTextViewText(context,no_monitor_dial_tv,watchName,"拨打","的电话",2,2+watchName.length());
        }

        // 显示两个号码和取消按钮
        if (number1 != null && number1.length() > 6) {
            number_1_tv.setText(pre_select_phone_number + 1 + ":+" + (countryCode1 == null ? "" : countryCode1) + number1);
        }else if(number1 != null && countryCode1!=null && number1.length()<=6 && countryCode1.length()>0){
            number_1_tv.setText(pre_select_phone_number + 1 + ":+" + countryCode1+number1);
        }else{
            number_1_tv.setText(pre_select_phone_number + 1 + ":" + number1);
        }
        if (number2 != null && number2.length() > 6) {
            number_2_tv.setText(pre_select_phone_number + 2 + ":+" + (countryCode2 == null ? "" : countryCode2) + number2);
        }else if(number2 != null && countryCode2!=null && number2.length()<=6 && countryCode2.length()>0){
            number_2_tv.setText(pre_select_phone_number + 2 + ":+" + countryCode2+number2);
        }else{
            number_2_tv.setText(pre_select_phone_number + 2 + ":" + number2);
        }


        // Only the empty string counts as missing; a null number1 is treated as present.
        if ("".equals(number1)) {
            // 当没有第一个号码的时候 输入的即为第二个号码
            dial_phone_number_code = countryCode2;
            dial_phone_number = number2;
            isSingleNumber = true;

            one_number_ll.setVisibility(View.VISIBLE);
            two_number_ll.setVisibility(View.GONE);

            number_1_tv.setVisibility(View.GONE);
            number_2_iv.setVisibility(View.GONE);

            number_1_rl.setVisibility(View.GONE);
        }
        // This runs after the number1 check. If both numbers are empty, this block wins and the
        // selection goes back to number1.
        if ("".equals(number2)) {
            // 当没有第二个号码的时候 输入的即为第一个号码
            isSingleNumber = true;

            dial_phone_number_code = countryCode1;
            dial_phone_number = number1;

            one_number_ll.setVisibility(View.VISIBLE);
            two_number_ll.setVisibility(View.GONE);

            number_2_tv.setVisibility(View.GONE);
            number_1_iv.setVisibility(View.GONE);

            number_2_rl.setVisibility(View.GONE);
        }

        // The two-row layout shows only when neither number is the empty string.
        if (!isSingleNumber){
            one_number_ll.setVisibility(View.GONE);
            two_number_ll.setVisibility(View.VISIBLE);
        }

        // With two numbers and no monitoring, the button area gives way to a dial-only entry. A
        // single number keeps its own layout whatever isMonitor is.
        if (!isSingleNumber && !isMonitor){
            btn_all_rl.setVisibility(View.GONE);
            no_monitor_rl.setVisibility(View.VISIBLE);
        }

        no_monitor_dial_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 确定
                callBack.okNumber1(dial_phone_number_code, dial_phone_number,true);
            }
        });

        dial_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确定
                callBack.okNumber1(dial_phone_number_code, dial_phone_number,true);
            }
        });

        monitor_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.okNumber1(dial_phone_number_code, dial_phone_number,false);
            }
        });

        // Tapping a row swaps both icons and rewrites the shared selection that the action buttons
        // read. In single-number mode the missing number's row is GONE, so it cannot be chosen.
        number_1_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择第一个号码
                number_1_iv.setImageResource(R.drawable.mode_select);
                number_2_iv.setImageResource(R.drawable.mode_no_select);
                dial_phone_number = number1;
                dial_phone_number_code = countryCode1;
            }
        });

        number_2_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择第二个号码
                number_1_iv.setImageResource(R.drawable.mode_no_select);
                number_2_iv.setImageResource(R.drawable.mode_select);
                dial_phone_number = number2;
                dial_phone_number_code = countryCode2;
            }
        });

        // The single-number entries use the selection initView settled on, which no row tap can
        // change there.
        findViewById(R.id.one_dial_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.okNumber1(dial_phone_number_code,dial_phone_number,true);
            }
        });

        findViewById(R.id.one_monitor_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.okNumber1(dial_phone_number_code,dial_phone_number,false);
            }
        });

        // Leaves without calling the callback.
        findViewById(R.id.dial_btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                dismiss();
            }
        });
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
        // Same sizing rule as the other dialogs: screen pixels minus 30dp, read from the default
        // display.
        lp.width = d.widthPixels - DensityUtil.dip2px(getContext(), 30); // 宽度为屏幕宽度减去30dp
        dialogWindow.setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Lets the back key close the dialog as well as the cancel button.
        this.setCancelable(true);
    }
}
