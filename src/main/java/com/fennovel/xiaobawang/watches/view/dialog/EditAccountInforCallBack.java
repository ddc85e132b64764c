/*
 * Receives the confirmed code, with "+" rewritten as "00", and the number.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public interface EditAccountInforCallBack {
    /**输入号码完成*/
    public void phoneCallBack(String code,String phone);

}
