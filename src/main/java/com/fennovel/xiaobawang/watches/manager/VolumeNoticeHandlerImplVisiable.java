/*
 * Shows the view and sets the label to btn_text; the label's own visibility is left unchanged.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.view.View;
import android.widget.TextView;

public class VolumeNoticeHandlerImplVisiable implements VolumeNoticeHandler{

    @Override
    public void initVolumeNotice(View view, TextView textView,String btn_text) {
        view.setVisibility(View.VISIBLE);
        textView.setText(btn_text);
    }
}
