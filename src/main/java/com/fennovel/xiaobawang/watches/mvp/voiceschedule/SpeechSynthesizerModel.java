/*
 * Wraps the iFlytek cloud synthesizer to render text into a PCM file under Constants.TEMP_PATH and
 * reports the outcome through a PublishSubject. The constructor initialises the SDK and sets the
 * voice, speed, pitch, volume, PCM format and an 8000 Hz sample rate. start writes each request to
 * a new random file, and onCompleted emits that file's path, or null on error. A PublishSubject
 * does not replay, so callers must subscribe through onSynthesizerCompleted before calling start.
 * destroy releases the engine and completes the stream.
 */
package com.fennovel.xiaobawang.watches.mvp.voiceschedule;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.fennovel.xiaobawang.watches.config.Constants;

import java.util.UUID;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 语音合成
 */
public class SpeechSynthesizerModel implements SynthesizerListener {
    SpeechSynthesizer mTts;
    private final PublishSubject<String> subject;
    String audioPath;

    public SpeechSynthesizerModel(Context context) {
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // 1.创建SpeechSynthesizer对象, 第二个参数：本地合成时传InitListener
        mTts = SpeechSynthesizer.createSynthesizer(context, null);
        //2.合成参数设置
        // 设置发音人
        mTts.setParameter("voice_name", "xiaoyan");
        // 设置合成语速
        mTts.setParameter("speed", "50");
        // 设置合成音调
        mTts.setParameter("pitch", "50");
        // 设置合成音量
        mTts.setParameter("volume", "80");
        mTts.setParameter("emot", "happy");

        // 设置音频格式
        mTts.setParameter("audio_format", "pcm");

        // 8000 Hz is the narrowband rate that AMR-NB encoding works on.
        mTts.setParameter("sample_rate", "8000");
        mTts.setParameter("engine_type", "cloud");

        subject = PublishSubject.create();
    }

    public void start(String text) {
        if (mTts.isSpeaking()) {
            // Any synthesis still running is stopped before the new one begins.
            mTts.stopSpeaking();
        }
        // Each call gets a new UUID file name, so earlier output files are not overwritten.
        // audioPath is read again when the callback fires.
        audioPath = Constants.TEMP_PATH + "/" + UUID.randomUUID() + ".pcm";
        mTts.synthesizeToUri(text, audioPath, this);
    }

    public void destroy() {
        mTts.destroy();
        subject.onCompleted();
    }

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    @Override
    public void onCompleted(SpeechError speechError) {
        // A null error means synthesis finished, so the stored path is published; a failure is
        // published as null rather than as an Rx error.
        if (speechError == null) {
            subject.onNext(audioPath);
        } else {
            subject.onNext(null);
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    public Observable<String> onSynthesizerCompleted() {
        return subject.asObservable();
    }
}
