/*
 * Lets the camera and decode classes reach a scanning screen's camera, main handler, crop area and
 * result callback without depending on a concrete activity.
 */
package common.zxing;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import com.google.zxing.Result;

import common.zxing.camera.CameraManager;

/**
 * 扫码界面需要提供给扫描流程的东西
 */
public interface ICaptureActivity {

    /**
     * The decode thread also calls this, to read the screen size that the crop rect is scaled
     * from.
     */
    CameraManager getCameraManager();

    /**
     * 扫描的主 Handler（CaptureActivityHandler），扫描停止后为 null
     */
    Handler getHandler();

    /**
     * 扫描框在屏幕上的位置（px），为 null 时识别整幅画面
     */
    Rect getCropRect();

    /**
     * 识别成功，在主线程回调
     */
    void handleDecode(Result rawResult, Bundle bundle);
}
