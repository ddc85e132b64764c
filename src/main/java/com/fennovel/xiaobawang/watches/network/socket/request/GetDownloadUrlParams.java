/*
 * Parameters for getdownloadurl, where the channel is supplied by the caller instead of being a
 * fixed value. Replies are typed as GetDownloadUrlResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.GetDownloadUrlResult;

import java.lang.reflect.Type;

public class GetDownloadUrlParams extends BasicParams {
    private String channel;
    public GetDownloadUrlParams(String channel) {
        super("getdownloadurl");
        this.channel = channel;
    }
    @Override
    public Type getResponsePojo() {
        return GetDownloadUrlResult.class;
    }
}
