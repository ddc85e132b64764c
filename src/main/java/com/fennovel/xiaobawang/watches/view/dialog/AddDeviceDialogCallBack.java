/*
 * Results of AddDeviceDialog: ok gets the validated id, cancel the cancel button.
 */
package com.fennovel.xiaobawang.watches.view.dialog;

public interface AddDeviceDialogCallBack {
	void ok(String id);//添加设备
	void cancel();//取消
}
