// Stand-in for the SimpleCropView library's LoadCallback: told whether the picture to crop was loaded.
package com.isseiaoki.simplecropview.callback;

public interface LoadCallback {
    void onSuccess();

    void onError();
}
