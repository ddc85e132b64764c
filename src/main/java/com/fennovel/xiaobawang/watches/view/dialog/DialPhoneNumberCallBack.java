/*
 * Receives DialPhoneDialog's chosen code and number; isDial is true to call, false to listen.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public interface DialPhoneNumberCallBack {
    /**输入号码完成*/
    public void okNumber1(String numberCode,String number,boolean isDial);

    public void okNumber2(String numberCode,String number);

    public void cancle();

}
