/*
 * Receives recorder state codes, including TIME_OUT, with the reporting manager.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

public interface RecorderObserver {

    int RECORDING = 1;
    int IDLE = 2;
    int ERROR = 3;
    int TIME_OUT = 4;

    void update(int state, IRecorderManager op);
}
