/*
 * Parameters for productpaygeturl carrying a product type and a fixed channel, the same payload as
 * DownloadOscardParams. Replies are typed as GetProductUrlResult instead.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.GetProductUrlResult;

import java.lang.reflect.Type;

public class GetProductUrlParams extends BasicParams {
    private String channel = "小霸王";
    private String producttype;
    public GetProductUrlParams(String producttype) {
        super("productpaygeturl");
        this.producttype = producttype;
    }
    @Override
    public Type getResponsePojo() {
        return GetProductUrlResult.class;
    }

}
