/*
 * Contract for filling a screen's step and weather widgets from stored terminal data. Controller's
 * proxy sends every call to LocationModeHandlerImp1.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.content.Context;
import android.view.View;

import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.map.MapPresenter;

public interface LocationModeHandler {
    public void initLocationMode(Context context, TerminalDefault mTerminalDefault, MapPresenter mapPresenter, View view,
                                 boolean _whe, boolean day_step, boolean weather, boolean con_read);
}
