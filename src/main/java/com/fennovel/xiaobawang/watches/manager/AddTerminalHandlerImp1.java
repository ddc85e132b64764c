/*
 * Builds a preset circular fence named from the school string resource, then opens the fence
 * editor with it and both terminal ids. The Activity that called it is then finished.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.app.Activity;
import android.content.Intent;

import com.fennovel.xiaobawang.watches.R;
import com.fennovel.xiaobawang.watches.activities.FencingEditActivity_;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;

public class AddTerminalHandlerImp1 implements AddTerminalHandler {
    public void afterAddTerminal(Activity context, String terminalid, String userterminalid) {

        // Passing this object through putExtra requires Data to be Serializable or Parcelable.
        FencingListResult.Data data2 = new FencingListResult.Data();
        data2.fencingname = context.getString(R.string.fence_school);
        data2.fencingcode = 1;
        data2.fencingtype = 1;
        data2.radius = 500;
        // Four time strings fill the first slots, and the last two of the six stay null.
        data2.silenceTimes = new String[]{"08:00", "12:00", "13:00", "17:00", null, null};

        Intent intent = new Intent(context, FencingEditActivity_.class);
        intent.putExtra("terminalid", terminalid);
        intent.putExtra("userterminalid", userterminalid);
        intent.putExtra("fencing", data2);
        intent.putExtra("finishIntent", "setFamily");
        context.startActivity(intent);
        // finish() after startActivity takes the caller off the back stack, so Back from the
        // editor does not return to it.
        context.finish();
    }
}
