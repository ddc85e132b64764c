/*
 * Shows a dialog with no title at the bottom of the window, offering camera, album and cancel, and
 * passes the first two choices back to the listener given at construction. onCreate sets the
 * content before sizing the window and wiring the three text views, because the views exist only
 * once that layout is set. Each of the three handlers dismisses the dialog, and cancel calls no
 * listener method.
 */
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

import com.fennovel.xiaobawang.watches.R;

import common.utils.DensityUtil;

/**
 * Bottom sheet asking where a new head image comes from: the camera or the album. The dialog
 * closes before the chosen listener method runs.
 */
public class ChooseHeadImageDialog extends Dialog {
    private Listener listener;

    public interface Listener {
        void getImgaeFromCamera();

        void getImageFormAlbum();
    }

    public ChooseHeadImageDialog(Context context, Listener listener) {
        super(context);
        // The click handlers call this listener directly, so it must be set by the time a camera
        // or album choice is made.
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView; requesting it after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_head_image_dialog);
        setDialogAttributes();
        initDialogView();
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The width is taken from the display's metrics in pixels, so the 30dp margin has to be
        // converted to pixels before it is subtracted.
        window.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The dialog is 30dp narrower than the screen.
        layoutParams.width = outMetrics.widthPixels - DensityUtil.dip2px(getContext(), 30);
        // Changing the copy from getAttributes has no effect until it is set back here.
        window.setAttributes(layoutParams);
        // A transparent window background leaves only the layout's own background visible, with no
        // default dialog frame around it.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    private void initDialogView() {
        findViewById(R.id.choose_head_camera_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.getImgaeFromCamera();
            }
        });
        findViewById(R.id.choose_head_album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.getImageFormAlbum();
            }
        });
        findViewById(R.id.choose_head_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
