/*
 * Shows a two-option popup built from the dialog_chat layout. The first option displays the
 * playMode text, and the second comes from the layout as it stands. Tapping either option calls
 * the matching CallBack method and then dismisses the dialog. The boolean constructor leaves
 * playMode null and can hide the first option, so only the second remains.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

public class ChatDialog extends Dialog implements View.OnClickListener{
    private  String playMode;
    // when set, the first option is hidden
    private  boolean isdelete=false;
    private  CallBack callBack;

    public ChatDialog(Context context, String playMode, CallBack callBack) {
        super(context);
        this.playMode=playMode;
        this.callBack=callBack;
    }
    public ChatDialog(Context context,boolean isdelete ,CallBack callBack) {
        super(context);
        this.isdelete=isdelete;
        this.callBack=callBack;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_chat);
        Window window = getWindow();
        // Color 0 is fully transparent, which replaces the default dialog window background.
        window.setBackgroundDrawable(new ColorDrawable(0));

        initView();
    }

    private void initView() {
        TextView tv1;
        View tv2;
        tv1=(TextView) findViewById(R.id.tv1);
        tv1.setText(playMode);
        tv2=findViewById(R.id.tv2);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        if (isdelete) {
            tv1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        // Any click that is not on tv1 goes to onClick2; here that can only be tv2.
        switch (v.getId()) {
            case R.id.tv1:
                callBack.onClick1();
                break;
            default:
                callBack.onClick2();
                break;
                
        }
        this.dismiss();
    }

    public interface CallBack {
        void onClick1();

        void onClick2();
    }
}
