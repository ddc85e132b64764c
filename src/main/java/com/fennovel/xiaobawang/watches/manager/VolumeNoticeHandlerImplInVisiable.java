/*
 * Hides both the view and its label with GONE so neither takes layout space; btn_text is ignored.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.view.View;
import android.widget.TextView;

public class VolumeNoticeHandlerImplInVisiable implements VolumeNoticeHandler{

    @Override
    public void initVolumeNotice(View view, TextView textView,String btn_text) {
        view.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
    }
}
