/*
 * Owns the single Camera instance, opening it with a preview size close to the screen and
 * continuous focus where supported. Preview starts and stops through flag-guarded calls. Frames
 * are handed out one at a time: requestPreviewFrame arms a one-shot callback that posts the next
 * frame's bytes and the stored preview size to a given Handler. All methods that touch the camera
 * are synchronized, so the main thread and the decode flow see one consistent camera state.
 */
package common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 管理后置摄像头：打开/关闭、预览、按需取一帧预览数据。界面为竖屏，预览画面旋转 90 度显示。
 */
public class CameraManager {

    private final Context context;
    /**
     * One callback object is reused for every frame request; only its target handler and message
     * code change.
     */
    private final PreviewCallback previewCallback = new PreviewCallback();
    private Camera camera;
    /**
     * Guards startPreview and stopPreview so repeated calls do nothing and the camera is never
     * started or stopped twice.
     */
    private boolean previewing;
    /**
     * 预览帧的尺寸（摄像头横向的宽 x 高）
     */
    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * 打开摄像头并设置预览。没有可用的后置摄像头时抛 IOException，摄像头被占用等情况抛 RuntimeException。
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // If the camera is already open, it is reused and only the display and parameters are set
        // again.
        Camera theCamera = camera;
        if (theCamera == null) {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none.
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No back-facing camera");
            }
            camera = theCamera;
        }
        // The holder's surface should already exist when this is called, or the preview has
        // nowhere to draw.
        theCamera.setPreviewDisplay(holder);

        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size size = findBestPreviewSize(parameters);
        parameters.setPreviewSize(size.width, size.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is set only when the device lists it; otherwise the default
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        // This rotates only what is shown; the frame bytes stay in landscape order, which is why
        // DecodeHandler rotates them itself.
        theCamera.setDisplayOrientation(90);

        // The size is read back after setParameters, so previewSize matches what the camera
        // actually delivers.
        Camera.Size actual = theCamera.getParameters().getPreviewSize();
        previewSize = new Point(actual.width, actual.height);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            // Reset with the camera so that a later open followed by startPreview really starts
            // the preview.
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            // Clearing the handler means a frame already armed before the stop posts nothing.
            previewCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * 取下一帧预览：数据以 handler.obtainMessage(message, 宽, 高, byte[]) 发给 handler
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, message);
            // A one-shot callback delivers one frame only, so every decode round must call this
            // again.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 屏幕的宽 x 高（px），扫描框的坐标以它为准
     */
    public Point getScreenResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 与屏幕（横过来）尺寸最接近的预览尺寸
     */
    private Camera.Size findBestPreviewSize(Camera.Parameters parameters) {
        Point screen = getScreenResolution();
        // Supported preview sizes are landscape, so the screen's long side is matched to the width
        // and its short side to the height.
        int longSide = Math.max(screen.x, screen.y);
        int shortSide = Math.min(screen.x, screen.y);
        // Kept as the fallback when the camera reports no supported sizes.
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            int bestDiff = Integer.MAX_VALUE;
            for (Camera.Size size : sizes) {
                // On a 1080x1920 screen, 1920x1080 scores 0 and 1280x720 scores 640 + 360 = 1000;
                // on a tie, the size listed first is kept.
                int diff = Math.abs(size.width - longSide) + Math.abs(size.height - shortSide);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = size;
                }
            }
        }
        return best;
    }

    /**
     * Runs on the camera's callback thread and passes each frame to whichever handler was armed
     * last.
     */
    private class PreviewCallback implements Camera.PreviewCallback {
        private Handler handler;
        private int message;

        void setHandler(Handler handler, int message) {
            this.handler = handler;
            this.message = message;
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler theHandler = handler;
            // The handler is cleared before sending, so one request produces at most one message.
            handler = null;
            if (theHandler != null && previewSize != null) {
                // arg1 holds the landscape width, arg2 the height and obj the raw frame bytes.
                theHandler.obtainMessage(message, previewSize.x, previewSize.y, data).sendToTarget();
            }
        }
    }
}
