/*
 * Holds a user key, user id and terminal id under the "heartrateactive" tag, which is the string
 * passed to the BasicParams constructor, and reports HeartRateActiveResult as its response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateActiveResult;

import java.lang.reflect.Type;

public class HeartRateActiveParams extends BasicParams {

    /**
     * Set at field initialization; no constructor argument or setter changes it.
     */
    private String channel = "小霸王"; // 渠道

    private String userkey;
    private String userid;
    private String terminalid;

    public HeartRateActiveParams(String userkey, String userid, String terminalid) {
        super("heartrateactive");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        // A Class object is itself a java.lang.reflect.Type, so it can be returned directly.
        return HeartRateActiveResult.class;
    }
}
