/*
 * Contract for a delegate that is attached to a BaseActivity, detached, cleared and handed apply
 * messages.
 */
package com.fennovel.xiaobawang.watches.mvp.authphone;

import com.fennovel.xiaobawang.watches.base.BaseActivity;

public interface AuthPhoneDelegate {
    void attach(BaseActivity act);

    void detach();

    void clear();

    void onApplyMessage(String userid, String terminalName);
}
