/*
 * Callback for the bind outcome: the result on success, or a failure as text or as a string
 * resource id.
 */
package com.fennovel.xiaobawang.watches.mvp.bindphoneaccount;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public interface onBindPhoneAccountListener {
    void success(LoginOtherResult result);
    void failed(String message);
    void failed(int strRes);
}
