/*
 * Contract for a silent-mode indicator tied to an ImageView, with start/stop lifecycle and
 * terminal switching.
 */
package com.fennovel.xiaobawang.watches.mvp.silent;

import android.widget.ImageView;

public interface SilentDelegate {
    void setSilentToken(ImageView imageView);

    void onStart();

    void onStop();

    void changeTerminal(String terminalId);
}
