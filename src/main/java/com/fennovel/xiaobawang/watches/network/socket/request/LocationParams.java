/*
 * Holds a user key and terminal id under the "location" tag and reports LocationResult as its
 * response type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;

import java.lang.reflect.Type;

public class LocationParams extends BasicParams {
    private String userkey;
    private String terminalid;

    /**
     * Only these two values are taken; no user id or channel is involved.
     */
    public LocationParams(String userkey, String terminalid) {
        super("location");
        this.userkey = userkey;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return LocationResult.class;
    }
}
