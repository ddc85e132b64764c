// Stand-in for the iFlytek speech SDK's SpeechSynthesizer (a speech service that can't be had here): no audio
// is made; every synthesis ends with an error on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    /**
     * Writes no file. Returns 0, the request being taken; the failure comes through the listener.
     */
    public int synthesizeToUri(String text, String uri, final SynthesizerListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onCompleted(new SpeechError("speech synthesis is not available"));
            }
        });
        return 0;
    }

    public boolean destroy() {
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
