/*
 * Wraps the two ids in a fresh Terminal object and opens the family screen with it, tagged with
 * finishIntent setFamily. It then finishes the caller.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.app.Activity;
import android.content.Intent;

import com.fennovel.xiaobawang.watches.activities.FamilyActivity;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

public class AddTerminalHandlerImp3 implements AddTerminalHandler {
    public void afterAddTerminal(Activity context, String terminalid, String userterminalid) {

        // Only the two id fields are set, so every other Terminal field keeps its default.
        TerminallistResult.Terminal terminal = new TerminallistResult.Terminal();
        terminal.terminalid = terminalid;
        terminal.userterminalid = userterminalid;

        Intent intent = new Intent(context, FamilyActivity.class);
        intent.putExtra("finishIntent", "setFamily");
        intent.putExtra("terminal", terminal);
        context.startActivity(intent);
        context.finish();
    }
}
