/*
 * Login outcome callbacks; a failure carries a code plus either server text or a string resource
 * id.
 */
package com.fennovel.xiaobawang.watches.mvp.login.phone.presenter;

import com.fennovel.xiaobawang.watches.network.socket.response.LoginResult;

/**
 * 登录的接口
 */

public interface onLoginListener {
    void success(LoginResult response);

    void failed(int code, String message);

    void failed(int code, int message);
}
