/*
 * Results of TerminalInfoModel's get and set calls. The failure methods get a message that is
 * empty on transport errors.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalinfo;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

public interface TerminalInfoHandler {
    void getTerminalInfoSuccess(QueryUserTerminalInfoResult.Data mInfo);

    void setTerminalInfoSuccess();

    void getTerminalInfoFailed(String message);

    void setTerminalInfoFailed(String message);
}
