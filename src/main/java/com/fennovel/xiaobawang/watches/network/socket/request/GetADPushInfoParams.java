/*
 * Parameters for the getPushInfo command, fetching the item identified by pushadid for a user.
 * Userid precedes userkey, and replies are typed as GetADPushInfoResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.GetADPushInfoResult;

import java.lang.reflect.Type;

public class GetADPushInfoParams extends BasicParams {
    private String userid;
    private String userkey;
    private String pushadid;

    public GetADPushInfoParams(String userid,String userkey,String pushadid) {
        super("getPushInfo");
        this.userid = userid;
        this.userkey = userkey;
        this.pushadid = pushadid;
    }
    public Type getResponsePojo() {
        return GetADPushInfoResult.class;
    }
}
