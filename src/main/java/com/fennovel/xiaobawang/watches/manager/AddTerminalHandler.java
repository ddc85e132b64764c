/*
 * Callback run with the hosting Activity and both terminal ids.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.app.Activity;

public interface AddTerminalHandler {
    void afterAddTerminal(Activity context, String terminalid, String userterminalid);
}
