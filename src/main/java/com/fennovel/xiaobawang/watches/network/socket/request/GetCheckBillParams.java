/*
 * Parameters for getbill, requesting a terminal's bill for the user. The constructor takes
 * userkey, userid, terminalid in that order, and replies are typed as AllBillResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.AllBillResult;

import java.lang.reflect.Type;

public class GetCheckBillParams extends BasicParams {
    private String userkey;
    private String userid;
    private String terminalid;
    public GetCheckBillParams(String userkey, String userid,String terminalid) {
        super("getbill");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }
    @Override
    public Type getResponsePojo() {
        return AllBillResult.class;
    }

}
