/*
 * Declares the two follow-up actions after WX login: registering a new account by phone, or
 * binding an existing account with its password.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.model;

import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.OnWXRegistListener;

public interface WXRegistModel {

    void newRegist(String phoneNumber,String countryCode, OnWXRegistListener listener);

    void oldBind(String phoneNumber,String countryCode,String password, OnWXRegistListener listener);
}
