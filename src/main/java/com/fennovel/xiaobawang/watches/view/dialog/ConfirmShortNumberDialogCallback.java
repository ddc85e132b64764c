/*
 * Gets ConfirmShortNumberDialog's save, or cancle with the dialog's phoneNum.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public interface ConfirmShortNumberDialogCallback {
    void cancle(int phoneNum);
    void save();
}
