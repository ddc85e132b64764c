/*
 * Follows the same flow as the school preset but builds a home fence from the home string
 * resource, with code 2, type 1 and radius 500. It sets no time strings, then opens the fence
 * editor and finishes the caller.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.app.Activity;
import android.content.Intent;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.FencingEditActivity_;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;

public class AddTerminalHandlerImp2 implements AddTerminalHandler {
    public void afterAddTerminal(Activity context, String terminalid, String userterminalid) {

        FencingListResult.Data data = new FencingListResult.Data();
        data.fencingname = context.getString(R.string.fence_home);
        data.fencingcode = 2;
        data.fencingtype = 1;
        // silenceTimes is left untouched, so it keeps whatever default Data gives it.
        data.radius = 500;

        Intent intent = new Intent(context, FencingEditActivity_.class);
        intent.putExtra("terminalid", terminalid);
        intent.putExtra("userterminalid", userterminalid);
        intent.putExtra("fencing", data);
        intent.putExtra("finishIntent", "setFamily");
        context.startActivity(intent);
        context.finish();
    }
}
