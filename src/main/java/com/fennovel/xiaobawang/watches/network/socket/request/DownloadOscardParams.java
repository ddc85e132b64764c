/*
 * Parameters for productpaygeturl with a product type and a fixed channel. GetProductUrlParams
 * sends the same command but types the reply as a different result class.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.DownloadOscardResult;

import java.lang.reflect.Type;

public class DownloadOscardParams extends BasicParams {
    private String channel = "小霸王";
    private String producttype;
    public DownloadOscardParams(String productType) {
        super("productpaygeturl");
        this.producttype = productType;
    }
    @Override
    public Type getResponsePojo() {
        return DownloadOscardResult.class;
    }
}
