/*
 * Parameters for getfencinglist, asking for a terminal's fencing list with just the user key and
 * terminal id. Replies are typed as FencingListResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;

import java.lang.reflect.Type;

public class FencingListParams extends BasicParams {
    private String userkey;
    private String terminalid;
    public FencingListParams(String userkey,String terminalid) {
        super("getfencinglist");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
    public Type getResponsePojo() {
        return FencingListResult.class;
    }
}
