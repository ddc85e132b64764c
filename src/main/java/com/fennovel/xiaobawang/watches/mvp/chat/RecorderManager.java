/*
 * Records microphone audio as AMR narrow-band into a path the caller gives, limited to
 * RECORDER_MAX milliseconds, and reports RECORDING, IDLE, ERROR and TIME_OUT to observers.
 * mCurrentFilePath names the file in progress: stop hands it back and clears it, cancel and
 * localRelease delete it, and onInfo and onError clear it. A failed start is retried once with a
 * new MediaRecorder.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.media.MediaRecorder;

import java.io.File;

public class RecorderManager extends AbstractRecorderManager implements MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    /**
     * Set on the first failed start and never reset, so every later start builds a fresh recorder.
     */
    private boolean hasError;

    public RecorderManager() {
        initMediaRecorder();
    }

    private void initMediaRecorder() {
        localRelease();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setOnInfoListener(this);
        mMediaRecorder.setOnErrorListener(this);
    }

    @Override
    protected void localRelease() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // Also deletes the file still named by mCurrentFilePath; stop clears that path first, so
        // finished recordings survive.
        deleteCurrentFile();
    }

    @Override
    public void start(String filePath) {
        if (hasError) {
            initMediaRecorder();
        }
        mCurrentFilePath = filePath;
        mMediaRecorder.reset();
        // MediaRecorder needs this order: source, then format, then encoder, before the output
        // file and prepare.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setMaxDuration(IRecorderManager.RECORDER_MAX);
        try {
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            notifyObservers(RecorderObserver.RECORDING);
        } catch (Exception e) {
            e.printStackTrace();
            // retry once with a freshly created recorder
            if (!hasError) {
                hasError = true;
                start(filePath);
            } else {
                notifyObservers(RecorderObserver.ERROR);
                mCurrentFilePath = null;
            }
        }
    }

    @Override
    public String stop() {
        tryStop();
        notifyObservers(RecorderObserver.IDLE);
        String resultFilePath = mCurrentFilePath;
        mCurrentFilePath = null;
        return resultFilePath;
    }

    @Override
    public void cancel() {
        tryStop();
        notifyObservers(RecorderObserver.IDLE);
        deleteCurrentFile();
    }

    @Override
    public void deleteCurrentFile() {
        if (mCurrentFilePath != null) {
            File f = new File(mCurrentFilePath);
            f.delete();
            mCurrentFilePath = null;
        }
    }

    @Override
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    @Override
    public int getAmplitude() {
        // getMaxAmplitude gives the peak since the previous call; the result is 0 when no recorder
        // exists.
        return mMediaRecorder != null ? mMediaRecorder.getMaxAmplitude() : 0;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        // Every info event is reported as TIME_OUT; reaching the max duration set in start is one
        // such event.
        notifyObservers(RecorderObserver.TIME_OUT);
        mCurrentFilePath = null;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        notifyObservers(RecorderObserver.ERROR);
        mCurrentFilePath = null;
    }

    private void tryStop() {
        // MediaRecorder.stop throws when it is not recording or when no data was captured yet; the
        // exception is only logged, so stop and cancel still notify IDLE.
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
