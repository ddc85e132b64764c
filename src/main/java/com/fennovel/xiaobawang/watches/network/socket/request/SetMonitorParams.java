/*
 * Packs a setmonitor request carrying a phone number for one terminal. It overrides
 * getResponsePojo so the reply to this request is described by SetMonitorResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.SetMonitorResult;

import java.lang.reflect.Type;

public class SetMonitorParams extends BasicParams {
    private String userkey;
    private String userid;
    private String terminalid;
    private String phonenumber;

    public SetMonitorParams(String userkey, String userid,String terminalid,String phonenumber) {
        super("setmonitor");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.phonenumber = phonenumber;
    }
    @Override
    public Type getResponsePojo(){return SetMonitorResult.class;}

}
