/*
 * Parameters for getallterminalconfig, keyed only by cid and the fixed channel with no user
 * credentials. Replies are typed as AllTerminalConfig.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.AllTerminalConfig;

import java.lang.reflect.Type;

public class GetAllTerminalConfig extends BasicParams {
    private String channel = "小霸王";
    private String cid;
    public GetAllTerminalConfig(String cid) {
        super("getallterminalconfig");
        this.cid = cid;
    }
    public Type getResponsePojo() {
        return AllTerminalConfig.class;
    }
}
