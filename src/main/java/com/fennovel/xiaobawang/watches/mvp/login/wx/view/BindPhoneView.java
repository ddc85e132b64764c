/*
 * Contract a binding view implements so callers can read phone, country code, password and
 * registration choice, and receive results and messages.
 */
package com.fennovel.xiaobawang.watches.mvp.login.wx.view;

public interface BindPhoneView {
    String getPhoneNumber();
    String getCountryCode();
    String getPassword();
    boolean getRegistType();
    void wxRegistSuccess(boolean success);
    void bindOldAccountSuccess(boolean success);
    void showMessage(int resId);
    void showMessage(String msg);
}
