/*
 * Plays one audio file at a time with a single MediaPlayer and reports its state through the
 * inherited notifyObservers: PLAYING after a successful start, IDLE after stop or completion, and
 * ERROR on a player error. mCurrentFilePath holds the file being played and is cleared by stop,
 * completion and error.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import android.media.MediaPlayer;

public class PlayerManager extends AbstractPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer mMediaPlayer;
    private String mCurrentFilePath;

    public PlayerManager() {
        initMediaPlayer();
    }

    /**
     * Releases any earlier player before creating a new one with this object as its completion and
     * error listener.
     */
    private void initMediaPlayer() {
        localRelease();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
    }

    @Override
    protected void localRelease() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void start(String filePath) {
        mCurrentFilePath = filePath;
        // reset lets the same player take a new source. prepare is synchronous, so this call
        // blocks until the file is ready, and a failure is only logged with no notification.
        mMediaPlayer.reset();
        try {
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            notifyObservers(PlayerObserver.PLAYING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        }
        notifyObservers(PlayerObserver.IDLE);
        mCurrentFilePath = null;
    }

    @Override
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyObservers(PlayerObserver.IDLE);
        mCurrentFilePath = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion, so observers receive ERROR
        // followed by IDLE.
        notifyObservers(PlayerObserver.ERROR);
        mCurrentFilePath = null;
        return false;
    }
}
