/*
 * Holds user, terminal, product and order ids with the fixed channel under the "productpicpaydown"
 * tag, and keeps the BasicParams getResponsePojo.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class OscardPictureDownParams extends BasicParams {

    private String channel = "小霸王"; // 渠道
    private String userkey;
    private String userid;
    private String terminalid;
    private String productpayid;
    private String orderid;

    public OscardPictureDownParams(String userkey, String userid, String terminalid, String productpayid, String orderid) {
        super("productpicpaydown");

        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.productpayid = productpayid;
        // A null order id is stored as an empty string, so orderid is never null after
        // construction; any non-null value is kept as is.
        this.orderid = orderid==null?"":orderid;
    }
}
