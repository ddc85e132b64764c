/*
 * Parameters for the askversion command, sent with the user's id and key and a fixed channel.
 * Replies are typed as AiZhiShiVersionResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.AiZhiShiVersionResult;

import java.lang.reflect.Type;

public class CheckAiZhiShiVersionParams extends BasicParams {
    private String userid;
    private String userkey;
    private String channel = "小霸王";
    public CheckAiZhiShiVersionParams(String userid, String userkey) {
        super("askversion");
        this.userid = userid;
        this.userkey = userkey;
    }
    public Type getResponsePojo() {
        return AiZhiShiVersionResult.class;
    }
}
