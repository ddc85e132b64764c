/*
 * Holds user, terminal and product ids with the fixed channel under the "productpicpayquery" tag;
 * getResponsePojo reports OscardPicturesResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.OscardPicturesResult;

import java.lang.reflect.Type;

public class OscardPicturesParams extends BasicParams {

    private String channel = "小霸王"; // 渠道
    private String userkey;
    private String userid;
    private String terminalid;
    private String productpayid;

    /**
     * Unlike OscardPictureDownParams, this takes no order id, and productpayid is stored as given,
     * including null.
     */
    public OscardPicturesParams(String userkey, String userid, String terminalid, String productpayid) {
        super("productpicpayquery");

        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.productpayid = productpayid;
    }

    @Override
    public Type getResponsePojo() {
        return OscardPicturesResult.class;
    }
}
