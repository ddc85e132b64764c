/*
 * Declares the one call that starts a WX server login and reports through OnWXLoginListener.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.model;

import android.app.Activity;

import com.fennovel.xiaobawang.watches.mvp.login.wx.presenter.OnWXLoginListener;

public interface WxLoginModel {
    void login(Activity activity,OnWXLoginListener listener);
}
