/*
 * Packs a terminalconfig request for one terminal, identified by user key and terminal id. It
 * reports TerminalConfigResult as the type its reply should be read into.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;

import java.lang.reflect.Type;

public class TerminalConfigParams extends BasicParams{
    private String userkey;
    private String terminalid;

    public TerminalConfigParams(String userkey, String terminalid) {
        super("terminalconfig");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
    @Override
    public Type getResponsePojo() {return TerminalConfigResult.class;}
}
