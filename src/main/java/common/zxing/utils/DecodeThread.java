/*
 * A thread with its own Looper for barcode decoding. The constructor turns the mode bits into the
 * list of formats to try, and run() builds a DecodeHandler with those hints. A latch makes
 * getHandler() block until that handler exists, so callers can start the thread and post to it at
 * once.
 */
package common.zxing.utils;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import common.zxing.ICaptureActivity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 识别线程，带自己的 Looper，识别工作由 DecodeHandler 完成
 */
public class DecodeThread extends Thread {

    /**
     * Bit flags combined with OR; ALL_MODE is 0x300.
     */
    public static final int BARCODE_MODE = 0x100;   // 一维码
    public static final int QRCODE_MODE = 0x200;    // 二维码
    public static final int ALL_MODE = BARCODE_MODE | QRCODE_MODE; // 768

    private final ICaptureActivity activity;
    /**
     * Filled in once in the constructor, before start(), and then handed to DecodeHandler on the
     * new thread.
     */
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Counted down once the handler is created; every getHandler() call waits on it.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(ICaptureActivity activity, int decodeMode) {
        this.activity = activity;
        List<BarcodeFormat> formats = new ArrayList<>();
        // Each bit adds its own formats, so ALL_MODE (768) gives all nine 1D formats plus QR_CODE.
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
    }

    /**
     * 等线程的 Looper 就绪后返回 DecodeHandler
     */
    public Handler getHandler() {
        try {
            // If the wait is interrupted, the handler may still be null when it is returned.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        // The Looper must exist on this thread before a Handler can be bound to it.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Runs after handler is assigned; the latch makes that write visible to the threads
        // waiting in getHandler().
        handlerInitLatch.countDown();
        // Blocks here, handling DECODE messages, until DecodeHandler quits the looper on QUIT.
        Looper.loop();
    }
}
