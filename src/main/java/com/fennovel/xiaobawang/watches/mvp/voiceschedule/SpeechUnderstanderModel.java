/*
 * Runs iFlytek speech understanding on spoken Mandarin and turns a successful semantic result into
 * a VoiceSchedule holding a date-time and the reminder content, published through a
 * PublishSubject. start stops any session still running and then opens a new one with this object
 * as listener. stop ends recording, and cancel abandons the session. Each failure path (a nonzero
 * rc, a parse exception or an SDK error) emits null instead of an Rx error. The stream therefore
 * stays open for later attempts until destroy completes it.
 */
package com.fennovel.xiaobawang.watches.mvp.voiceschedule;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.UnderstanderResult;
import com.fennovel.xiaobawang.watches.bean.VoiceSchedule;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 语义理解
 */
public class SpeechUnderstanderModel implements SpeechUnderstanderListener {
    SpeechUnderstander mSpeechUnderstander;
    private final PublishSubject<VoiceSchedule> subject;

    public SpeechUnderstanderModel(Context context) {
        SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
        // 创建对象
        mSpeechUnderstander = SpeechUnderstander.createUnderstander(context, null);
        //	2.设置参数
        mSpeechUnderstander.setParameter("language", "zh_cn");
        mSpeechUnderstander.setParameter("accent", "mandarin");
        mSpeechUnderstander.setParameter("domain", "iat");
        mSpeechUnderstander.setParameter("nlp_version", "2.0");
        mSpeechUnderstander.setParameter("result_type", "json");

        subject = PublishSubject.create();

    }

    public void start() {
        if (mSpeechUnderstander.isUnderstanding()) {//开始前检查状态
            mSpeechUnderstander.stopUnderstanding();
        }
        //	3.开始语义理解
        mSpeechUnderstander.startUnderstanding(this);
    }

    public void stop() {
        mSpeechUnderstander.stopUnderstanding();
    }

    public void cancel() {
        mSpeechUnderstander.cancel();
    }

    public void destroy() {
        mSpeechUnderstander.destroy();
        subject.onCompleted();
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(UnderstanderResult understanderResult) {

        String jsonResult = understanderResult.getResultString();
        try {
            JSONObject json = new JSONObject(jsonResult);
            // optInt defaults to -1, so a reply without an rc field counts as a failure.
            int code = json.optInt("rc", -1);
            if (code == 0) {
                // Both the datetime object and content must be present under semantic.slots; if
                // either is missing, getJSONObject or getString throws and the catch below emits
                // null.
                JSONObject datetime = json.getJSONObject("semantic").getJSONObject("slots");
                JSONObject d = datetime.getJSONObject("datetime");
                String date = d.getString("date");
                String time = d.getString("time");
                String content = datetime.getString("content");
                // Strips one trailing Chinese full stop from the recognised content.
                if (content.endsWith("。")) {
                    content = content.substring(0, content.length() - 1);
                }
                // Keeps only hours and minutes of the time: for a date D and a time "08:30:00" the
                // result is "D 08:30". A time shorter than five characters throws, which the catch
                // turns into null.
                String datetimeStr = date + " " + time.substring(0, 5);
                VoiceSchedule vs = new VoiceSchedule(datetimeStr, content);
                subject.onNext(vs);
            } else {
                subject.onNext(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            subject.onNext(null);
        }


    }

    @Override
    public void onError(SpeechError speechError) {
        // SDK errors reach subscribers the same way as unparsable results, as a null value.
        subject.onNext(null);
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    public Observable<VoiceSchedule> onUnderstanderResult() {
        return subject.asObservable();
    }
}
