/*
 * Receives two strings, signature and content, once input is complete.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public interface EditDialogCallBack {
    /**输入完成*/
    public void inputOver(String signature, String content);

}
