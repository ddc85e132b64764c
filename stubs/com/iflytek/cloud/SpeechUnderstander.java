// Stand-in for the iFlytek speech SDK's SpeechUnderstander (a speech service that can't be had here): nothing
// is recorded or recognised; stopping a session reports an error on the main thread, cancelling reports nothing.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechUnderstander {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private SpeechUnderstanderListener listener;

    private SpeechUnderstander() {
    }

    public static SpeechUnderstander createUnderstander(Context context, InitListener listener) {
        return new SpeechUnderstander();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startUnderstanding(SpeechUnderstanderListener listener) {
        this.listener = listener;
        return 0;
    }

    public boolean isUnderstanding() {
        return listener != null;
    }

    public void stopUnderstanding() {
        final SpeechUnderstanderListener stopped = listener;
        listener = null;
        if (stopped != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stopped.onError(new SpeechError("speech understanding is not available"));
                }
            });
        }
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
        return true;
    }
}
