// Stand-in for the Ximalaya open SDK's XmPlayerManager (an audio player service that can't be had here): keeps
// the play list and the current track; moving to a track reports the switch and then that it cannot be played.
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    private static XmPlayerManager instance;

    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private List<Track> playList = new ArrayList<>();
    private int currentIndex = -1;

    private XmPlayerManager() {
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public static synchronized void release() {
        instance = null;
    }

    public void init() {
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setPlayList(List<Track> list, int startIndex) {
        playList = list;
        currentIndex = startIndex;
    }

    public void playList(List<Track> list, int startIndex) {
        setPlayList(list, startIndex);
        play(startIndex);
    }

    /**
     * An index outside the play list does nothing.
     */
    public void play(int index) {
        if (index < 0 || index >= playList.size()) return;
        PlayableModel last = getCurrSound();
        currentIndex = index;
        PlayableModel current = getCurrSound();
        for (IXmPlayerStatusListener listener : new ArrayList<>(listeners)) {
            listener.onSoundSwitch(last, current);
            listener.onError(new XmPlayerException("audio playback is not available"));
        }
    }

    public void play() {
        play(currentIndex);
    }

    public void playPre() {
        play(currentIndex - 1);
    }

    public void playNext() {
        play(currentIndex + 1);
    }

    public boolean hasPreSound() {
        return currentIndex > 0;
    }

    /**
     * Nothing is ever playing, so there is nothing to pause or seek in.
     */
    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }

    public void seekToByPercent(float percent) {
    }

    public PlayableModel getCurrSound() {
        return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
