/*
 * Callbacks through which AddWatchModel reports the four outcomes of an add-watch request.
 */
package com.fennovel.xiaobawang.watches.mvp.fillwatchinfo;

public interface EventHandler {
    void onSuccessAdmin(String terminalId, String userterminalid, int gps, int relatives);

    void onSuccessOthers();

    void onError(int code, String phoneNumber);

    void onNetworkError();
}
