/*
 * Shows a two-choice gender picker in a centred dialog with a transparent window background, and
 * writes the chosen label into a TextView the caller supplies. onCreate inflates the layout, loads
 * the two label strings and sizes the window before it builds the views, because the button
 * margins are computed from the width that setDialogAttributes stores. Confirming copies the
 * label, notifies the callback and dismisses. Cancelling only dismisses. The Controller's
 * old-main-mode flag picks which pair of button backgrounds is shown.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.manager.Controller;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;
import common.utils.PlatformUtil;

public class SetGenderDialog extends Dialog {

    /**
     * Pixel width of the dialog window, written by setDialogAttributes; it stays 0 until that
     * runs.
     */
    private int dialogWidth;
    private TextView resultTv;
    /**
     * 1 makes the boy button start checked; any other value checks the girl button.
     */
    private int currentGender;
    private CommitDialogCallBack callback;
    private String male;
    private String female;
    private RadioButton setgender_girl_radio_btn;
    private RadioButton setgender_boy_radio_btn;
    private String watchName;
    /**
     * Set only by the five-argument constructor and read only when watchName is non-null, so the
     * four-argument form never touches it.
     */
    private Context context;

    public SetGenderDialog(Context context, int currentGender, TextView resultTv, CommitDialogCallBack callback) {
        super(context);
        this.resultTv = resultTv;
        this.currentGender = currentGender;
        this.callback = callback;
    }
    public SetGenderDialog(Context context, int currentGender, TextView resultTv,String watchName, CommitDialogCallBack callback) {
        super(context);
        this.resultTv = resultTv;
        this.currentGender = currentGender;
        this.callback = callback;
        this.watchName = watchName;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setgender);
        male = getContext().getString(R.string.male);
        female = getContext().getString(R.string.female);
        // Must run before initDialogView, which splits the remaining width into margins; in the
        // reverse order dialogWidth would still be 0 and the margins would be negative.
        setDialogAttributes();
        initDialogView();
    }

    private void initDialogView() {
        boolean oldMainMode = Controller.getInstance().isOldMainMode();
        setgender_girl_radio_btn = (RadioButton) findViewById(R.id.setgender_girl_radio_btn);
        // Holds the girl button's params. Each button gets a left margin of one third of the width
        // left after 239.5dp: for a 990px dialog where 239.5dp comes to about 718px, (990 - 718) /
        // 3 = 90px.
        RadioGroup.LayoutParams boyParams = (RadioGroup.LayoutParams) setgender_girl_radio_btn.getLayoutParams();
        boyParams.leftMargin = (dialogWidth - DensityUtil.dip2px(getContext(), 239.5f)) / 3;
        setgender_girl_radio_btn.setLayoutParams(boyParams);
        setgender_girl_radio_btn.setBackgroundResource(oldMainMode ? R.drawable.selector_setgender_girl_bg3 : R.drawable.selector_setgender_girl_bg);
        setgender_boy_radio_btn = (RadioButton) findViewById(R.id.setgender_boy_radio_btn);
        RadioGroup.LayoutParams girlParams = (RadioGroup.LayoutParams) setgender_boy_radio_btn.getLayoutParams();
        girlParams.leftMargin = boyParams.leftMargin;
        setgender_boy_radio_btn.setLayoutParams(girlParams);
        setgender_boy_radio_btn.setBackgroundResource(oldMainMode ? R.drawable.selector_setgender_boy_bg3 : R.drawable.selector_setgender_boy_bg);
        // Any value other than 1, including 0 or an unknown code, falls through to the girl
        // button, so one button always starts checked.
        if (currentGender == 1) {
            setgender_boy_radio_btn.setChecked(true);
        } else {
            setgender_girl_radio_btn.setChecked(true);
        }
        if (watchName != null) {
            MyFrontUtil.initTextViewText(context, (TextView) findViewById(R.id.title_name_tv), watchName, context.getString(R.string.t_info_gender));
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling, such as
        // its pressed state, still runs.
        findViewById(R.id.cancel_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    dismiss();
                }
                return false;
            }
        });
        findViewById(R.id.sure_btn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // Only the label text reaches the caller; onCommit receives no value, so the
                    // callback must read resultTv if it needs the choice.
                    resultTv.setText(setgender_boy_radio_btn.isChecked() ? male : female);
                    callback.onCommit();
                    dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 设置对话框大小
     */
    public void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        // Leaves 30dp across the screen width; the same pixel width is kept in dialogWidth for the
        // margin arithmetic.
        params.width = metrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        dialogWidth = params.width;
        window.setAttributes(params);
        // A colour of 0 is fully transparent, so only the inflated layout's own background is
        // visible.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

}
