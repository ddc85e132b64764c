/*
 * Shows a centred, title-less dialog with a name field and a phone field, both prefilled from the
 * constructor arguments. On confirm it hands the trimmed name and the formatted phone to
 * EditDialogCallBack.inputOver. onCreate sizes the window, binds the views, then focuses the name
 * field and forces the keyboard open. Both buttons hide the keyboard before dismissing. The name
 * field starts with content, so content must be non-null; phone may be null, and then the phone
 * field keeps whatever the layout gives it.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.MyInputFilter;

import common.utils.DensityUtil;
import common.utils.PhoneNumberFilterUtil;
import common.utils.PromptUtil;
import common.utils.PlatformUtil;

public class MyEditDialog extends Dialog {
    private String title;
    private String terminalName;
    private String content;
    private String phone;
    private EditDialogCallBack callBack;
    private InputMethodManager inputMethodManager;
    private EditText myEdit;
    private EditText myEdit_phone;

    public MyEditDialog(Context context, String title, String terminalName, EditDialogCallBack callBack, String content, String phone) {
        super(context);
        this.callBack = callBack;
        this.terminalName = terminalName;
        this.title = title;
        this.content = content;
        // The manager is fetched here so onCreate can show the keyboard and either button can hide
        // it.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.phone = phone;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit1);
        setDialogAttributes();
        initDialogView();
        // Focus has to land on myEdit before showSoftInput, which is aimed at that view.
        myEdit.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputMethodManager.showSoftInput(myEdit, InputMethodManager.SHOW_FORCED);
    }

    public void setDialogAttributes() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        int marginLength = DensityUtil.dip2px(getContext(), 30);
        // Width is the screen width less 30 dp; e.g. if dip2px gives 90 px on a 1080-px-wide
        // screen, the dialog is 990 px wide.
        layoutParams.width = d.widthPixels - marginLength;
        window.setAttributes(layoutParams);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initDialogView() {
        TextView titleTextView = (TextView) this.findViewById(R.id.titleText);
        titleTextView.setText(title);

        myEdit = (EditText) this.findViewById(R.id.myEdit);
        myEdit.setText(content);
        // Puts the cursor after the prefilled text; content.length() throws if content is null.
        myEdit.setSelection(content.length());
        // The hint reads relation_with1 + terminalName + relation_with2, so a null terminalName
        // appears as the text "null".
        myEdit.setHint(getContext().getString(R.string.relation_with1) + terminalName + getContext().getString(R.string.relation_with2));
        myEdit.setFilters(new InputFilter[]{new MyInputFilter()});

        myEdit_phone = (EditText) this.findViewById(R.id.myEdit_phone);
        if (phone != null) {
            myEdit_phone.setText(phone);
        }

        this.findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(), 0);
                    MyEditDialog.this.dismiss();
                }
                // Returning false leaves the event unconsumed, so the view's own press handling
                // still runs.
                return false;
            }
        });

        this.findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    String myName = myEdit.getText().toString().trim();
                    String myPhone = myEdit_phone.getText().toString().trim();
                    // Emptiness is checked on the formatted number, so input the formatter reduces
                    // to an empty string gets the input_empty toast and the dialog stays open.
                    myPhone = PhoneNumberFilterUtil.getTheRightFormateNumber(myPhone);
                    if ("".equals(myName) || "".equals(myPhone)) {
                        PromptUtil.toast(getContext(), R.string.input_empty);
                    } else {
                        // The callback runs before dismiss, so the caller receives the values
                        // while the dialog is still showing.
                        callBack.inputOver(myName, myPhone);
                        inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(), 0);
                        MyEditDialog.this.dismiss();
                    }
                }
                return false;
            }
        });
    }
}
