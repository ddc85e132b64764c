/*
 * A centered edit dialog with one field, whose title, input type and input limits depend on an
 * integer type code given at construction. onCreate sets up the window first and then configures
 * the field. On confirm, the trimmed text is checked and, if accepted, handed to the
 * TerminalInfoCallBack before the dialog closes; cancel just dismisses. The optional watchName
 * lets MyFrontUtil render the title instead of plain resource text.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.FenceNameMyInputFilter;
import com.fennovel.xiaobawang.watches.view.MyInputFilter;

import common.utils.DensityUtil;
import common.utils.MyFrontUtil;
import common.utils.PromptUtil;

import java.util.Locale;
import common.utils.PlatformUtil;

public class MyEditDialog extends Dialog {
    /**
     * Only 1, 3, 4 and 5 get a title and input rules. Any other value, including this default,
     * keeps the layout's own title and adds no filters.
     */
    private int type = -1;
    private Context context;
    private TerminalInfoCallBack callBack;
    private String watchName;
    /**
     * Initial field text. Every handled type reads its length, so it must not be null for those
     * types.
     */
    private String content;
    private EditText myEdit;

    public MyEditDialog(Context context, int type, String content, TerminalInfoCallBack callBack) {
        super(context);
        this.context = context;
        this.type = type;
        this.callBack = callBack;
        this.content = content;
    }

    public MyEditDialog(Context context, int type, String content, String watchName, TerminalInfoCallBack callBack) {
        super(context);
        this.context = context;
        this.type = type;
        this.callBack = callBack;
        this.content = content;
        this.watchName = watchName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features once content has been added. The two setup steps come after it because
        // they look up views in the inflated layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_myedit);
        setDialogAttributes();
        initDialogView();
    }

    public void setDialogAttributes() {
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        dialogWindow.getWindowManager().getDefaultDisplay().getMetrics(d);
        // The width is the screen width less 30dp; on a 1080-pixel screen where 30dp is 90 pixels,
        // the dialog is 990 pixels wide.
        lp.width=d.widthPixels-DensityUtil.dip2px(getContext(),30.0F);
        dialogWindow.setAttributes(lp);
        // Color 0 is fully transparent, so only the background drawn by the layout itself shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    public void initDialogView() {
        TextView titleText=(TextView) findViewById(R.id.titleText);
        myEdit=(EditText)findViewById(R.id.myEdit);
        switch (type) {
            case 1:
                titleText.setText(context.getString(R.string.relation));
                // Type 1 leaves the field untouched when content is empty. Otherwise the cursor
                // goes to the end of the prefilled text.
                if (content.length() != 0) {
                    myEdit.setText(content);
                    myEdit.setSelection(content.length());
                }
                if (watchName != null) {
                    // 2 and watchName.length() + 2 mark where the name sits after the
                    // two-character prefix; for a three-character name that is 2 to 5.
                    MyFrontUtil.initTextViewText(context, titleText, watchName, "我是", "的", 2, watchName.length() + 2);
                }
                myEdit.setFilters(new InputFilter[]{new MyInputFilter()});
                break;
            case 3:
                titleText.setText(context.getString(R.string.name));
                myEdit.setText(content);
                myEdit.setSelection(content.length());
                if (watchName != null) {
                    MyFrontUtil.initTextViewText(context, titleText, watchName, context.getString(R.string.name));
                }
                myEdit.setFilters(new InputFilter[]{new MyInputFilter()});
                break;
            case 4:
                titleText.setText(context.getString(R.string.watch_phone_number));
                // Phone input type plus a 24-character cap; the confirm check adds the lower
                // bound.
                myEdit.setInputType(InputType.TYPE_CLASS_PHONE);
                myEdit.setText(content);
                myEdit.setSelection(content.length());
                if (watchName != null) {
                    MyFrontUtil.initTextViewText(context, titleText, watchName, context.getString(R.string.watch_phone_number));
                }
                InputFilter.LengthFilter lengthfilter = new InputFilter.LengthFilter(24);
                myEdit.setFilters(new InputFilter[]{lengthfilter});
                break;
            case 5:
                titleText.setText(context.getString(R.string.edit_name_dialog_title));
                myEdit.setText(content);
                myEdit.setSelection(content.length());
                if (watchName != null) {
                    MyFrontUtil.initTextViewText(context, titleText, watchName, context.getString(R.string.edit_name_dialog_title));
                }
                // Locale.equals compares language and country, so only an exact simplified Chinese
                // locale gets the length cap. Any other locale, including other Chinese ones, uses
                // FenceNameMyInputFilter.
                if (Locale.SIMPLIFIED_CHINESE.equals(context.getResources().getConfiguration().locale)) {
                    InputFilter.LengthFilter lengthfilter1 = new InputFilter.LengthFilter(4);//中文4个
                    myEdit.setFilters(new InputFilter[]{lengthfilter1});
                } else {
                    myEdit.setFilters(new InputFilter[]{new FenceNameMyInputFilter()});
                }
                break;
            default:
                break;
        }
        findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only when PlatformUtil.isLiftedInside accepts the event. Returning false
                // leaves the event unconsumed, so the button keeps its normal touch handling.
                if (PlatformUtil.isLiftedInside(v, event)) {
                    dismiss();
                }
                return false;
            }
        });
        findViewById(R.id.sureBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (PlatformUtil.isLiftedInside(v, event)) {
                    // Surrounding whitespace is dropped before both the empty check and the
                    // callback.
                    String edit_text = myEdit.getText().toString().trim();
                    if (!"".equals(edit_text)) {
                        // For type 4 the trimmed text must be 2 to 24 characters long. A single
                        // digit such as 5 is rejected with a toast, and the dialog stays open.
                        if (type == 4 && !edit_text.matches(".{2,24}")) {
                            PromptUtil.toast(getContext(), R.string.error_phonenumber_input);
                        } else {
                            callBack.inputOver(edit_text);
                            dismiss();
                        }
                    } else {
                        PromptUtil.toast(getContext(), R.string.input_empty);
                    }
                }
                return false;
            }
        });
    }
}
