/*
 * Implements SilentDelegate with empty methods, so calling it never changes any view, timer or
 * network state.
 */
package com.fennovel.xiaobawang.watches.mvp.silent;

import android.widget.ImageView;

public class DefaultSilentDelegate implements SilentDelegate {
    @Override
    public void setSilentToken(ImageView imageView) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void changeTerminal(String terminalId) {

    }
}
