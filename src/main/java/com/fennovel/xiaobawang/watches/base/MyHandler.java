package com.fennovel.xiaobawang.watches.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Holds the activity weakly so pending messages do not keep a finished activity in memory, and
 * hands each message to the activity's handleMessage.
 */
public class MyHandler extends Handler {
	private WeakReference<BaseActivity> weakReference;

	public MyHandler(BaseActivity baseActivity) {
		this.weakReference = new WeakReference<BaseActivity>(baseActivity);
	}

	@Override
	public void handleMessage(Message msg) {
		BaseActivity baseActivity = weakReference.get();
		// Messages that arrive after the activity was collected or destroyed are dropped.
		if (baseActivity == null || baseActivity.isDestroyed) {
			return;
		}
		baseActivity.handleMessage(msg);
	}
}
