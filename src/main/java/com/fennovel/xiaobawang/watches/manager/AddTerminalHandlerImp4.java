/*
 * Handler that only closes the calling Activity and opens no follow-up screen.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.app.Activity;

public class AddTerminalHandlerImp4 implements AddTerminalHandler {
    public void afterAddTerminal(Activity context, String terminalid, String userterminalid) {
        context.finish();
    }
}
