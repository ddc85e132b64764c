// Stand-in for the SimpleCropView library's CropCallback: receives the cropped picture.
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {
    void onSuccess(Bitmap cropped);

    void onError();
}
