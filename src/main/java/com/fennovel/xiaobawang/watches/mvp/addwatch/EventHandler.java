/*
 * Callbacks through which AddWatchModel reports an add-watch outcome to AddWatchPresenter.
 */
package com.fennovel.xiaobawang.watches.mvp.addwatch;

public interface EventHandler {
    void onSuccessAdmin(String terminalId, String userterminalid);
    void onSuccessOthers();
    void onNetworkError();
    void onError(int code, String phone);
}
