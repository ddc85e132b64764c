/*
 * Network contract for reading and writing a watch's terminal profile by user key and IMEI,
 * reporting through TerminalInfoHandler.
 */
package com.fennovel.xiaobawang.watches.mvp.terminalinfo;

import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

public interface ITerminalInfoModel {

    void onStop();

    void getTerminalInfo(String userKey, String imei, TerminalInfoHandler handler);

    void setTerminalInfo(String userKey, String imei, QueryUserTerminalInfoResult.Data mInfo, TerminalInfoHandler handler);
}
