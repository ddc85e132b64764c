/*
 * Contract for setting up a screen according to device mode. Controller's proxy sends each
 * initMode call to the old-man, pet or child implementation, chosen from its flags at call time.
 */
package com.fennovel.xiaobawang.watches.manager;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fennovel.xiaobawang.watches.config.userdefault.UserTerminalDefault;
import com.fennovel.xiaobawang.watches.mvp.reai.ShadowTransformer;

public interface ModeHandler {
    void initMode(Context context, View view, boolean isShow, boolean leftshow, boolean rightshow,
                  boolean loc_visable, boolean day_step, UserTerminalDefault mUserDefault,
                  SimpleDraweeView ic_example, boolean locVis, ShadowTransformer mCardAdapter);
}
