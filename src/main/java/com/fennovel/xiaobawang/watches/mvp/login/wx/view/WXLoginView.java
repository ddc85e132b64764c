/*
 * Callbacks for login start, success with a registration flag, error and long waits.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.view;

public interface WXLoginView {
    void startLogin();
    void successLogin(boolean isRegist);
    void loginError(String errorMsg);
    void waitLongTime();
}
