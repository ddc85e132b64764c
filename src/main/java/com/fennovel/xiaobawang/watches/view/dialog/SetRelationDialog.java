/*
 * Edits a relationship label and its picture in a centred dialog. onCreate sizes the window, then
 * builds the views: the text field is prefilled from the caller's label, and the picture is loaded
 * from picPath as a file if one exists there, otherwise as an asset at that path. The caller's
 * CallBack does two jobs: it handles clicks on the picture, and it receives inputOver with the
 * current path when a non-empty label is confirmed. display lets the caller swap the picture and
 * its path while the dialog is open.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.view.MyInputFilter;

import common.utils.DensityUtil;
import common.utils.PromptUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import common.utils.PlatformUtil;

public class SetRelationDialog extends Dialog {

    private TextView raletion_tv;
    private EditText mEdit;
    private ImageView header_iv;
    /**
     * Path of the picture on show; display replaces it, and the replaced value is what inputOver
     * later receives.
     */
    private String picPath;
    private CallBack callBack;

    public SetRelationDialog(Context context, TextView raletion_tv, String picPath, final CallBack callBack) {
        super(context);
        this.raletion_tv = raletion_tv;
        this.picPath = picPath;
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_set_relation);
        setDialogAttributes();
        initDialogView();
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = new DisplayMetrics();

        Display display = window.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        params.width = metrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * header_iv is assigned only in initDialogView, so this must be called after the dialog has
     * been created.
     */
    public void display(String picPath) {
        this.picPath = picPath;
        if (new File(picPath).exists()) {
            header_iv.setImageBitmap(BitmapFactory.decodeFile(picPath));
        } else {
            try {
                header_iv.setImageBitmap(decodeAsset(picPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private Bitmap decodeAsset(String path) throws IOException {
        InputStream in = getContext().getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Extending OnClickListener lets one object both handle picture clicks and receive the
     * confirmed path.
     */
    public interface CallBack extends View.OnClickListener {
        void inputOver(String s);
    }

    private void initDialogView() {
        mEdit = (EditText) findViewById(R.id.mEdit);
        mEdit.setFilters(new InputFilter[]{new MyInputFilter()});
        String relationStr = raletion_tv.getText().toString();
        // An empty label leaves the field blank; otherwise the cursor goes after the prefilled
        // text, so typing appends to it.
        if (relationStr.length() != 0) {
            mEdit.setText(relationStr);
            mEdit.setSelection(relationStr.length());
        }
        header_iv = (ImageView) findViewById(R.id.header_iv);
        header_iv.setOnClickListener(callBack);
        if (new File(picPath).exists()) {
            header_iv.setImageBitmap(BitmapFactory.decodeFile(picPath));
        } else {
            try {
                header_iv.setImageBitmap(decodeAsset(picPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        findViewById(R.id.cancelBtn).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                    String s = mEdit.getText().toString().trim();
                    // Input is trimmed first, so text of only whitespace counts as empty: the
                    // dialog shows a prompt and stays open.
                    if (s.length() == 0) {
                        PromptUtil.toast(getContext(), R.string.input_empty);
                    } else {
                        // The text reaches the caller only through raletion_tv; inputOver carries
                        // the picture path, not the label.
                        raletion_tv.setText(s);
                        callBack.inputOver(picPath);
                        dismiss();
                    }
                }
                return false;
            }
        });
    }

}
