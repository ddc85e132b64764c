/*
 * Screen side of the bind: supplies the country code, account and password, and shows the result
 * or a text or resource error.
 */
package com.fennovel.xiaobawang.watches.mvp.bindphoneaccount;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;

public interface BindPhoneAccountView {
    String getCountryCode();

    String getAccount();

    String getPassword();

    void bindSuccess(LoginOtherResult result);

    void bindFailed(String message);

    void bindFailed(int strRes);
}
