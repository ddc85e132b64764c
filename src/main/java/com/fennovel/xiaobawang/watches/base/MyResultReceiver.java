/*
 * A ResultReceiver that forwards results to a BaseActivity through a weak reference. It drops any
 * result once the activity has been collected or marked destroyed.
 */
package com.fennovel.xiaobawang.watches.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.lang.ref.WeakReference;

public class MyResultReceiver extends ResultReceiver {
	private WeakReference<BaseActivity> weakReference;

	public MyResultReceiver(Handler handler, BaseActivity baseActivity) {
		super(handler);
		this.weakReference = new WeakReference<BaseActivity>(baseActivity);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		BaseActivity baseActivity = weakReference.get();
		// Either the activity was garbage-collected or onDestroy has already run, so the result is
		// ignored.
		if(baseActivity ==null || baseActivity.isDestroyed) {
			return;
		}
		baseActivity.onReceiveResult(resultCode, resultData);
	}
}
