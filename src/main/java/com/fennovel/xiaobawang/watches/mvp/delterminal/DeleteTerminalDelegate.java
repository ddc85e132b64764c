/*
 * Declares what an activity uses to hand over its terminals, prefetch their watcher lists, stop
 * network work, and delete or transfer a terminal.
 */
package com.fennovel.xiaobawang.watches.mvp.delterminal;

import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import java.util.List;

public interface DeleteTerminalDelegate {
    void setTerminals(List<TerminallistResult.Terminal> terminals);

    void onStop();

    void getAllWatchers();

    void getWatchers(String terminalid);

    void doDelete(TerminallistResult.Terminal terminal, String terminalName, String imei);
}
