/*
 * Replays a linked track of LocusResult.Data points on a worker thread. Each point goes to
 * MyHandler as a START_PLAY message carrying the point, one every 200 ms, and a PLAY_COMPLETE
 * message follows at the end. run moves a shared cursor along next links, and seekTo, playPre and
 * playNext move the same cursor from other threads. Those three methods and the loop's send step
 * all lock this object; each method pauses the loop while it works, then restores the pause state
 * it found.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import android.os.Message;
import android.os.SystemClock;

import com.fennovel.xiaobawang.watches.base.MyHandler;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

public class PlayLocusRunnable implements Runnable {
    public static final int START_PLAY = 0;
    public static final int PLAY_COMPLETE = 1;
    private MyHandler mHandler;
    /**
     * True from the start of run until after its PLAY_COMPLETE message; reStart returns it so a
     * caller can tell whether a loop is still alive to resume.
     */
    private volatile boolean isRunning;
    private volatile boolean needStop;
    private volatile boolean pause;
    /**
     * Cursor holding the next point run will send; it becomes null once the last point is passed,
     * which ends the loop.
     */
    private volatile LocusResult.Data locusResult;
    /**
     * Records whether the loop was playing when a seek began, so the seek can restore that state;
     * it is only touched inside synchronized methods.
     */
    private boolean needRestart;

    public PlayLocusRunnable(MyHandler handler, LocusResult.Data locusResult) {
        this.mHandler = handler;
        this.locusResult = locusResult;
    }

    public void stopPlay() {
        needStop = true;
    }

    @Override
    public void run() {
        isRunning = true;
        while (locusResult != null && !needStop) {
            if (pause) {
                SystemClock.sleep(200);
                continue;
            }
            // Rechecks pause and the cursor under the lock, because a seek may have changed them
            // after the unlocked check; on continue the outer loop sleeps while paused or exits on
            // null.
            synchronized (this) {
                if (pause || locusResult == null) {
                    continue;
                }
                Message message = Message.obtain();
                message.what = START_PLAY;
                message.obj = locusResult;
                mHandler.sendMessage(message);
                locusResult = locusResult.next;
            }
            // Exits without the last sleep once the final point is sent or stopPlay is called, so
            // PLAY_COMPLETE goes out at once.
            if (needStop || locusResult == null) {
                break;
            }
            SystemClock.sleep(200);

        }
        mHandler.sendEmptyMessage(PLAY_COMPLETE);
        isRunning = false;
    }

    /**
     * For the track A-B-C-D, isNext with from A and to C sends A (only when isSendFirst), then B
     * and C, and leaves the cursor on D. Otherwise the walk goes back over pre links: from D to B,
     * isCenter sends D, C, B and parks on B, while without isCenter it sends D, C and parks on C.
     */
    public synchronized void seekTo(LocusResult.Data from, LocusResult.Data to, boolean isSendFirst, boolean isCenter, boolean isNext) {
        needRestart = !pause;
        pause = true;
        if (isNext) {
            locusResult = from;
            if (isSendFirst) {
                Message message = Message.obtain();
                message.what = START_PLAY;
                message.obj = locusResult;
                mHandler.sendMessage(message);
            }
            locusResult = locusResult.next;
            while (to.next != locusResult) {
                Message message = Message.obtain();
                message.what = START_PLAY;
                message.obj = locusResult;
                mHandler.sendMessage(message);
                locusResult = locusResult.next;
            }
        } else {
            locusResult = from;
            if (isCenter) {
                while (to.pre != locusResult) {
                    Message message = Message.obtain();
                    message.what = START_PLAY;
                    message.obj = locusResult;
                    mHandler.sendMessage(message);
                    locusResult = locusResult.pre;
                }
                locusResult=to;
            } else {
                while (to != locusResult) {
                    Message message = Message.obtain();
                    message.what = START_PLAY;
                    message.obj = locusResult;
                    mHandler.sendMessage(message);
                    locusResult = locusResult.pre;
                }
                locusResult = to.next;
            }
        }

        pause = !needRestart;
    }

    /**
     * When playback has run past the end, it restarts at data. Otherwise it steps one pre link
     * back and sends that point; because the cursor sits after the last sent point, this resends
     * that point.
     */
    public synchronized void playPre(LocusResult.Data data) {
        needRestart = !pause;
        pause = true;
        if (locusResult == null) {
            locusResult = data;
            Message message = Message.obtain();
            message.what = START_PLAY;
            message.obj = locusResult;
            mHandler.sendMessage(message);
        } else {
            if (locusResult.pre != null) {
                locusResult = locusResult.pre;
                Message message = Message.obtain();
                message.what = START_PLAY;
                message.obj = locusResult;
                mHandler.sendMessage(message);
            }
        }
        pause = !needRestart;
    }

    /**
     * Sends the cursor point at once and advances, or does nothing after the end of the track.
     */
    public synchronized void playNext() {
        needRestart = !pause;
        pause = true;
        if (locusResult != null) {
            Message message = Message.obtain();
            message.what = START_PLAY;
            message.obj = locusResult;
            mHandler.sendMessage(message);
            locusResult = locusResult.next;
        }
        pause = !needRestart;
    }

    public void pause() {
        pause = true;
    }

    public boolean reStart() {
        pause = false;
        return isRunning;
    }

    public boolean isPlaying() {
        return !pause && isRunning;
    }

    public boolean isRunning() {
        return isRunning;
    }
}
