/*
 * Screen operations AddWatchPresenter calls: progress display, dialogs and messages, scanner
 * control, handing over the added watch's ids, and closing the screen.
 */
package com.fennovel.xiaobawang.watches.mvp.addwatch;

public interface IAddWatchView {
    void showProgress();
    void hideProgress();
    void showSuccessDialog();
    void showErrorMessage(int resID);
    void showPromtDialog(String title, String content);
    void startScan();
    void stopScan();
    void setWatchInfo(String terminalId, String userterminalid);
    void finishActivity();
}
