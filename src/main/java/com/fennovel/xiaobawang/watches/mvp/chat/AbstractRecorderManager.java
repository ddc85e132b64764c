/*
 * Keeps a list of recorder observers and hands each integer state passed to notifyObservers to
 * every one of them, with this manager as the source. release empties the list before running the
 * subclass hook localRelease, so states raised during that cleanup reach no observer.
 */
package com.fennovel.xiaobawang.watches.mvp.chat;

import java.util.ArrayList;

public abstract class AbstractRecorderManager implements  IRecorderManager{
    private ArrayList<RecorderObserver> observers = new ArrayList<>();

    @Override
    public void addObserver(RecorderObserver player) {
        observers.add(player);
    }

    @Override
    public void removeObserver(RecorderObserver player) {
        observers.remove(player);
    }

    protected void notifyObservers(int state){
        for (RecorderObserver player : observers){
            player.update(state, this);
        }
    }

    @Override
    public void release() {
        observers.clear();
        localRelease();
    }

    protected abstract void localRelease();
}
