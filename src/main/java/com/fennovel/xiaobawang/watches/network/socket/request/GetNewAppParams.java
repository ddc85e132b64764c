/*
 * Parameters for getnewapp, sending an int system code, the current version string and a
 * caller-given channel. Constructor order is system, ver, channel, and replies are typed as
 * GetNewAppResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.GetNewAppResult;

import java.lang.reflect.Type;

public class GetNewAppParams extends BasicParams {
    private int system;
    private String channel;
    private String ver;
    public GetNewAppParams(int system, String ver, String channel) {
        super("getnewapp");
        this.system = system;
        this.ver = ver;
        this.channel = channel;
    }
    @Override
    public Type getResponsePojo() {
        return GetNewAppResult.class;
    }
}
