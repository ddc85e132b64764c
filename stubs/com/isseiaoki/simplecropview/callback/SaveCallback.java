// Stand-in for the SimpleCropView library's SaveCallback: told whether the cropped picture was saved.
package com.isseiaoki.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback {
    void onSuccess(Uri outputUri);

    void onError();
}
