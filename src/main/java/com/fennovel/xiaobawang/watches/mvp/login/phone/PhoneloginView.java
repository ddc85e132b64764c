/*
 * Login outcomes the presenter reports; failures come as text or as a string resource id.
 */
package com.fennovel.xiaobawang.watches.mvp.login.phone;

/**
 * MVP架构view接口
 */
public interface PhoneloginView {

    void loginSuccess();

    void loginFailed(String message);

    void loginFailed(int message);

}
