/*
 * Packs a terminallist request scoped to a user rather than to a terminal, with a fixed channel
 * value. It names TerminallistResult as the reply type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import java.lang.reflect.Type;

public class TerminalListParams extends BasicParams {

    private String userkey;
    private String userid;
    private String channel = "\u5c0f\u9738\u738b";
    public TerminalListParams(String userkey,final String userid) {
        super("terminallist");
        this.userkey = userkey;
        this.userid=userid;
    }

    @Override
    public Type getResponsePojo() {
        return TerminallistResult.class;
    }


}
