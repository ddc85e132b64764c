/*
 * Screen contract the Presenter drives: show terminal profile data or a toast message.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalinfo;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

public interface ITerminalInfoView {
    void showTerminalInfo(QueryUserTerminalInfoResult.Data mInfo);

    void showToast(String message);
}
