/*
 * Runs the scan loop on the main thread. It asks the camera for one frame at a time and sends it
 * to the decode thread. After a DECODE_FAILED it asks for the next frame at once, and after a
 * DECODE_SUCCEEDED it calls the screen back and schedules a rescan. The State field means only one
 * frame request is outstanding. quitSynchronously moves to DONE so that no later message starts
 * another round.
 */
package common.zxing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.Result;

import common.zxing.ICaptureActivity;
import common.zxing.camera.CameraManager;

/**
 * 扫描的主 Handler（主线程）：开启预览，把预览帧交给识别线程，收到识别结果后回调界面。
 * 识别成功且扫描没有被停止时，稍后继续扫描。
 */
public class CaptureActivityHandler extends Handler {

    /**
     * Codes shared with DecodeHandler: DECODE and QUIT go to the decode thread, and the others
     * come back here.
     */
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int RESTART_PREVIEW = 4;
    static final int QUIT = 5;

    /**
     * 一次识别成功后，隔这么久再继续扫描
     */
    private static final long RESCAN_DELAY_MS = 1500;

    /**
     * PREVIEW means a frame is being fetched or decoded, SUCCESS means ready for a new round, and
     * DONE means stopped.
     */
    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    private final ICaptureActivity activity;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * @param decodeMode DecodeThread.BARCODE_MODE / QRCODE_MODE / ALL_MODE（768 为两者都识别）
     */
    public CaptureActivityHandler(ICaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        // Bound to the main looper, so results posted from the decode thread are handled on the UI
        // thread.
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        // getHandler() waits for the new thread's looper, so starting the thread first keeps later
        // calls from blocking forever.
        decodeThread = new DecodeThread(activity, decodeMode);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and ask
        // for the first frame.
        state = State.SUCCESS;

        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case DECODE_SUCCEEDED:
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, message.getData());
                // handleDecode 里停止扫描会把状态置为 DONE
                if (state == State.SUCCESS) {
                    // After 1500 ms, RESTART_PREVIEW starts the next round, but only if the state
                    // is still SUCCESS by then.
                    sendEmptyMessageDelayed(RESTART_PREVIEW, RESCAN_DELAY_MS);
                }
                break;
            case DECODE_FAILED:
                // 没识别出来，马上取下一帧
                state = State.PREVIEW;
                // Goes straight to the camera without the state check, since a failed round still
                // counts as one request in flight.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
        }
    }

    /**
     * 停止预览并结束识别线程，最多等 500ms
     */
    public void quitSynchronously() {
        // Set first, so a RESTART_PREVIEW that is already queued finds a state other than SUCCESS
        // and asks for no frame.
        state = State.DONE;
        cameraManager.stopPreview();
        // The decode thread's looper quits on QUIT, which lets join() below return.
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            // Waits at most 500 ms; if the thread is still decoding then, the code carries on
            // without it.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        // Drops results and restarts already queued, so the screen gets no callback after
        // quitting.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(RESTART_PREVIEW);
    }

    private void restartPreviewAndDecode() {
        // Moving from SUCCESS to PREVIEW keeps a second frame request from starting while one is
        // pending.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
        }
    }
}
