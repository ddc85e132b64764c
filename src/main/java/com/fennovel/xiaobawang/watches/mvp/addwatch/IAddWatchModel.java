/*
 * Model contract for adding a watch by CID or WID, reporting to an EventHandler, and cancelling
 * pending requests.
 */
package com.fennovel.xiaobawang.watches.mvp.addwatch;

public interface IAddWatchModel {
    void addWatchCid(String cid, String userkey, String userid,EventHandler handler);
    void addWatchWid(String wid, String userkey, String userid, EventHandler handler);
    void onStop();
}
