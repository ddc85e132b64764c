/*
 * Parameters for getquerysiminfoway, identifying a terminal for the user. Fields are
 * package-private rather than private, and constructor order is userkey, userid, terminalid,
 * unlike the field order. Replies are typed as GetQuerySIMInfoWayResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.GetQuerySIMInfoWayResult;

import java.lang.reflect.Type;

public class GetQuerySIMInfoWayParams extends BasicParams {
    String userkey;
    String terminalid;
    String userid;
    public GetQuerySIMInfoWayParams(String userkey, String userid, String terminalid) {
        super("getquerysiminfoway");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.userid = userid;
    }
    @Override
    public Type getResponsePojo() {
        return GetQuerySIMInfoWayResult.class;
    }
}
