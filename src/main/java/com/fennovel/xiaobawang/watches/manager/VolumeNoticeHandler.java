/*
 * Contract for configuring a volume-notice view and its label text.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.view.View;
import android.widget.TextView;

public interface VolumeNoticeHandler {
    public void initVolumeNotice(View view, TextView textView,String btn_text);
}
