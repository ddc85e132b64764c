/*
 * Single-field text dialog: it shows a title and an editable value prefilled with content, and
 * opens the keyboard on creation. On confirm it passes the trimmed, non-empty text to
 * EditDialogCallBack.inputOver with an empty string as the second argument. Unlike the other edit
 * dialogs here, both buttons act on any ACTION_UP rather than consulting PlatformUtil.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import common.utils.DensityUtil;
import common.utils.PromptUtil;

public class MyEditDialog3 extends Dialog{
    private String title;
    private String content;
    private EditDialogCallBack callBack;
    private InputMethodManager inputMethodManager;
    private EditText myEdit;
    
    public MyEditDialog3(Context context,String title, EditDialogCallBack callBack,String content) {
        super(context);
        this.callBack = callBack;
        this.title = title;
        this.content = content;
        // The keyboard manager is obtained from the context so onCreate can show it and both
        // buttons can hide it.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView, or the feature request is rejected.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit);
        setDialogAttributes();
        initDialogView();
        // Focus goes to the field first, so the forced showSoftInput targets it.
        myEdit.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        inputMethodManager.showSoftInput(myEdit, InputMethodManager.SHOW_FORCED);    //弹出键盘
    }
    
    public void setDialogAttributes() {
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d);
        int marginLength = DensityUtil.dip2px(getContext(), 30);
        layoutParams.width = d.widthPixels - marginLength;  //左右各15，共30
        window.setAttributes(layoutParams);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0)); //消除白色边角
    }
    
    public void initDialogView() {
        TextView titleTextView = (TextView)this.findViewById(R.id.titleText);
        titleTextView.setText(title);
        myEdit = (EditText)this.findViewById(R.id.myEdit);
        myEdit.setText(content);
        // The cursor goes to the end of the prefilled text; content must not be null or length()
        // throws.
        myEdit.setSelection(content.length());
        this.findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                // A view that received the down event also gets ACTION_UP even if the finger lifts
                // outside it, so the dialog closes in that case too.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(),0);      //隐藏键盘
                    MyEditDialog3.this.dismiss();
                }
                return false;
            }
        });
        
        this.findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener(){
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    String myName = myEdit.getText().toString().trim();
                        // Whitespace-only input trims to empty and is rejected with input_empty,
                        // leaving the dialog open.
                        if ("".equals(myName)){
                            PromptUtil.toast(getContext(), R.string.input_empty);
                        } else {
                            // The second argument is always the empty string. The callback runs
                            // before the keyboard is hidden and the dialog is dismissed.
                            callBack.inputOver(myName,"");
                            inputMethodManager.hideSoftInputFromWindow(myEdit.getWindowToken(),0);      //隐藏键盘
                            MyEditDialog3.this.dismiss();
                        }
                }
                // Returning false keeps the event unconsumed, so normal press handling continues.
                return false;
            }
        });
    }
}
