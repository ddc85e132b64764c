/*
 * Gives scan feedback with a system beep tone and a short vibration, creating the tone generator
 * lazily and releasing it in close().
 */
package common.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * 扫描成功时的提示音和振动。提示音用系统的 ToneGenerator 发出，不需要声音文件。
 */
public class BeepManager {

    private static final int BEEP_VOLUME = 80;
    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION_MS = 200L;

    private final Activity activity;
    private ToneGenerator toneGenerator;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public synchronized void playBeepSoundAndVibrate() {
        if (toneGenerator == null) {
            // Created on first use, and again after close(); 80 is on ToneGenerator's 0 to 100
            // volume scale, on the music stream.
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, BEEP_VOLUME);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrate call needs the VIBRATE permission in the manifest.
        vibrator.vibrate(VIBRATE_DURATION_MS);
    }

    /**
     * 释放发声资源，下次提示时再创建
     */
    public synchronized void close() {
        if (toneGenerator != null) {
            // Set to null so the next beep builds a fresh generator.
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
