/*
 * Handles push broadcasts by the int "action" in the extras: 10002 saves the delivered client id
 * and starts CmdIntentService to register it, 10001 starts CmdIntentService to fetch push data,
 * and other actions are ignored.
 */
package com.fennovel.xiaobawang.watches.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;

import common.utils.MyLogger;

public class GetuiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Extras must be present; getInt on a null bundle would throw.
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("action")) {
            // push client id delivered
            case 10002:
                String clientid = bundle.getString("clientid");
                // A null client id skips both saving and registration.
                if (clientid != null) {
                    MyLogger.jLog().i("获取cid成功");
                    // Saved before the service starts because its REGISTER_PUSH_SERVICE branch
                    // reads the id back through AppDefault.getPushClientId.
                    new AppDefault().setPushClientId(clientid);
                    Intent intent1 = new Intent(context, CmdIntentService.class);
                    intent1.setAction(CmdIntentService.REGISTER_PUSH_SERVICE);
                    context.startService(intent1);
                }
                break;
            // pass-through message received
            case 10001:
                MyLogger.jLog().i("收到透传消息");
                Intent intent2 = new Intent(context, CmdIntentService.class);
                intent2.setAction(CmdIntentService.GET_PUSH_DATA);
                context.startService(intent2);
                break;
        }
    }
}
