/*
 * Holds a user key, user id and terminal id with the fixed channel under the "productpayquery"
 * tag, and reports OscardProductsResult as its response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.OscardProductsResult;

import java.lang.reflect.Type;

public class OscardProductsParams extends BasicParams {

    private String channel = "小霸王"; // 渠道
    private String userkey;
    private String userid;
    private String terminalid;

    /**
     * No product id is taken here.
     */
    public OscardProductsParams(String userkey, String userid, String terminalid) {
        super("productpayquery");

        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return OscardProductsResult.class;
    }
}
