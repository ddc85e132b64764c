/*
 * Asks the user to confirm deleting either everything or the single item at a given position, and
 * passes the answer to DeleteBillMessageCallBack. The constructor stores the flag, the position
 * and the callback. onCreate sets the layout first, then sizes the window, then wires the buttons,
 * because both later steps look up views and the window of that layout. Confirming passes the
 * stored flag and position unchanged to deleteBillMessage. Cancelling only closes the dialog.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;
import common.utils.PlatformUtil;

public class DeleteBillMessageDialog extends Dialog {

    /**
     * Must be an Activity, because setDialogAttributes casts it to one to read the window width.
     */
    Context context;
    boolean isToCleanAll;
    DeleteBillMessageCallBack deleteBillMessageCallBack;
    /**
     * Passed to the callback as given, even when isToCleanAll is true.
     */
    int position;

    public DeleteBillMessageDialog(Context context,boolean isToCleanAll,int position, DeleteBillMessageCallBack deleteBillMessageCallBack) {
        super(context);
        this.context = context;
        this.isToCleanAll = isToCleanAll;
        this.position = position;
        this.deleteBillMessageCallBack = deleteBillMessageCallBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain myTerminal, dialog_msg_tv, sureBtn and cancelBtn, because
        // initDialogView dereferences each lookup without a null check.
        setContentView(R.layout.dialog_cancelterminal);
        setDialogAttributes();
        initDialogView();
    }

    /**设置生成dialog的属性*/
    public void setDialogAttributes() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        int windowWidth = PlatformUtil.windowWidth((Activity)context);
        // The dialog is the screen width minus 30dp. For example, at a density where 30dp is 90px,
        // a 1080px-wide window gives 990px.
        lp.width = PlatformUtil.windowWidth((Activity) context)-DensityUtil.dip2px(context,30);
        dialogWindow.setAttributes(lp);
        // Colour 0 is fully transparent, so only the layout's own background is drawn.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initDialogView(){
        TextView controlName = (TextView) findViewById(R.id.myTerminal);
        controlName.setText(context.getString(R.string.delete));

        TextView dialog_msg_tv = (TextView) findViewById(R.id.dialog_msg_tv);
        // The flag chooses between the clear-all prompt and the single-message prompt.
        if (isToCleanAll){
            dialog_msg_tv.setText(context.getString(R.string.confirm_clear_message));
        }else{
            dialog_msg_tv.setText(context.getString(R.string.confirm_clear_the_message));
        }
        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts on a finger lift inside the button only. The dialog closes before the
                // callback runs.
                if (PlatformUtil.isLiftedInside(v, event)) {
                    dismiss();
                    deleteBillMessageCallBack.deleteBillMessage(isToCleanAll, position);
                }
                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });
        findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Unlike the confirm button, any ACTION_UP this button receives closes the dialog,
                // wherever the finger is lifted.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();

                }
                return false;
            }
        });

    }
}
