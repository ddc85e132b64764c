/*
 * Packs a terminalread request for one terminal and declares TerminalReadResult as the reply type.
 * The user key, user id and terminal id are its whole payload.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.TerminalReadResult;

import java.lang.reflect.Type;

public class TerminalReadParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;

    public TerminalReadParams(String userkey, String userid,String terminalid) {
        super("terminalread");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
    @Override
    public Type getResponsePojo(){return TerminalReadResult.class;}
}
