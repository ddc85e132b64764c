/*
 * Starts a login and reports its outcome to the listener instead of returning it.
 */
package com.fennovel.xiaobawang.watches.mvp.login.phone.model;

import com.fennovel.xiaobawang.watches.mvp.login.phone.presenter.onLoginListener;

/**
 * MVP的model接口
 */

public interface PhoneLoginModel {
    void Login(String username, String password, String loginType, onLoginListener listener);
}
