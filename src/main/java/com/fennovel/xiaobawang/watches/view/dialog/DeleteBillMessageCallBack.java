/*
 * Single-method callback receiving a flag and an index for one bill message.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public interface DeleteBillMessageCallBack {
    void deleteBillMessage(boolean isvalidata, int index);
}
