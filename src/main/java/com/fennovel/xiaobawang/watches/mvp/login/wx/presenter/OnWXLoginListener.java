/*
 * Callback pair through which the WX login model reports a usable login result or any failure.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.presenter;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public interface OnWXLoginListener {
    void loginSuccess(LoginOtherResult result);

    void loginError();
}
