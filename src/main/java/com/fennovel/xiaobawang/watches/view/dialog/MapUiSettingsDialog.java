package com.fennovel.xiaobawang.watches.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.fennovel.xiaobawang.watches.R;

/**
 * Map type chooser with the radio buttons uisettings_2d_btn, uisettings_3d_btn and
 * uisettings_satellite_btn. The given button starts checked without a callback; checking another
 * one passes its id to the listener and closes the dialog.
 */
public class MapUiSettingsDialog extends Dialog {
    private int checkId;
    private RadioGroup.OnCheckedChangeListener listener;
    /**
     * Distance from the top of the screen in pixels, or -1 to centre the dialog.
     */
    private int topMargin = -1;

    public MapUiSettingsDialog(Context context, int checkId, RadioGroup.OnCheckedChangeListener listener) {
        super(context);
        this.checkId = checkId;
        this.listener = listener;
    }

    /**
     * Shows the dialog at the right edge, topMargin pixels from the top, next to the button that
     * opened it.
     */
    public MapUiSettingsDialog(Context context, int checkId, RadioGroup.OnCheckedChangeListener listener, int topMargin) {
        this(context, checkId, listener);
        this.topMargin = topMargin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_ui_settings_dialog);
        setDialogAttributes();

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.uisettings_rg);
        radioGroup.check(checkId);
        // Attached after the initial check, so opening the dialog does not report a change.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(group, checkedId);
                dismiss();
            }
        });
    }

    private void setDialogAttributes() {
        Window window = getWindow();
        if (topMargin >= 0) {
            window.setGravity(Gravity.TOP | Gravity.RIGHT);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.y = topMargin;
            window.setAttributes(layoutParams);
        } else {
            window.setGravity(Gravity.CENTER);
        }
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
