/*
 * Receives player state codes, PLAYING, IDLE or ERROR, with their manager.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

public interface PlayerObserver {

    int ERROR = 3;
    int IDLE = 2;
    int PLAYING = 1;

    void update(int state, IPlayerManager op);
}
