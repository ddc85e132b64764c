/*
 * Decodes camera frames on the decode thread. Each frame's luminance plane is rotated to portrait
 * and cropped to the scan box scaled from screen to frame coordinates. It is then run through a
 * MultiFormatReader set up with the formats chosen by DecodeThread, and the outcome is posted to
 * the screen's main handler. QUIT stops the looper, and once that happens every later message is
 * ignored.
 */
package common.zxing.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import common.zxing.ICaptureActivity;

import java.util.Map;

/**
 * 在识别线程里识别一帧预览数据（YUV，取亮度部分），结果发给界面的 Handler：
 * 成功为 DECODE_SUCCEEDED（obj 为 Result），失败为 DECODE_FAILED。
 */
public class DecodeHandler extends Handler {

    private final ICaptureActivity activity;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * Only the decode thread touches this flag, so it needs no synchronization.
     */
    private boolean running = true;

    public DecodeHandler(ICaptureActivity activity, Map<DecodeHintType, Object> hints) {
        this.activity = activity;
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        // Frames still queued behind QUIT are dropped.
        if (!running) {
            return;
        }
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                running = false;
                // Ends Looper.loop() in DecodeThread.run, so the thread finishes.
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * @param data   横向的预览帧，前 width * height 个字节为亮度
     * @param width  预览帧宽
     * @param height 预览帧高
     */
    private void decode(byte[] data, int width, int height) {
        // 竖屏显示：把亮度数据顺时针转 90 度，宽高互换
        byte[] rotated = new byte[width * height];
        // With width 4 and height 2, the pixel (x=3, y=1) moves to 3*2 + 2 - 1 - 1 = 6: row x,
        // column height-1-y of a frame 2 wide and 4 high.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // After rotating, the portrait frame's width is the landscape height, which matches the
        // portrait screen the crop rect is measured on.
        int frameWidth = height;
        int frameHeight = width;

        Rect rect = getFrameRect(frameWidth, frameHeight);
        // Only the first frameWidth*frameHeight bytes are read as luminance, cropped to rect, with
        // no horizontal flip.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, frameWidth, frameHeight,
                rect.left, rect.top, rect.width(), rect.height(), false);
        Result rawResult = null;
        try {
            // decodeWithState keeps the hints set in the constructor instead of resetting them for
            // each call.
            rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException re) {
            // 没有识别出来
        } finally {
            // Clears the reader's per-decode state, whether the decode succeeds or fails.
            multiFormatReader.reset();
        }

        // Null once scanning has stopped, so the result is thrown away instead of being posted.
        Handler handler = activity.getHandler();
        if (handler == null) {
            // 扫描已停止
            return;
        }
        if (rawResult != null) {
            Message.obtain(handler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
        } else {
            Message.obtain(handler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * 扫描框（屏幕坐标）按比例换算到预览帧上；没有扫描框时为整帧
     */
    private Rect getFrameRect(int frameWidth, int frameHeight) {
        Rect cropRect = activity.getCropRect();
        if (cropRect == null) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        Point screen = activity.getCameraManager().getScreenResolution();
        // Each edge is scaled by frame/screen with integer division: on a 720x1280 screen with a
        // 1080x1920 frame, left 100 becomes 150 and top 200 becomes 300.
        Rect rect = new Rect(cropRect.left * frameWidth / screen.x, cropRect.top * frameHeight / screen.y,
                cropRect.right * frameWidth / screen.x, cropRect.bottom * frameHeight / screen.y);
        // 换算后可能越出画面，限制在帧内
        if (!rect.intersect(0, 0, frameWidth, frameHeight)) {
            // intersect() leaves rect unchanged when there is no overlap, so the whole frame is
            // used instead.
            rect.set(0, 0, frameWidth, frameHeight);
        }
        return rect;
    }
}
