/*
 * Parameters for the HTTP getuserinfo command, carrying the user id and key plus a fixed channel
 * string. The response type is GetUserInfoResult.
 */
package com.fennovel.xiaobawang.watches.network.http.request;

import com.fennovel.xiaobawang.watches.network.http.response.GetUserInfoResult;

import java.lang.reflect.Type;

public class GetUserInfoParams extends BasicParams {
    private static final String VERSION = "1.0";
    private static final String CMD = "getuserinfo";
    public String syschannel = "小霸王-西瓜皮";
    public String userid;
    public String userkey;
    public GetUserInfoParams(String userid,String userkey){
        this.userid = userid;
        this.userkey = userkey;
    }
    /**
     * Overrides the BasicResult default with the richer user-info result type.
     */
    public Type getResponsePojo() {
        return GetUserInfoResult.class;
    }

    @Override
    public String getCmd() {
        return CMD;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
}
