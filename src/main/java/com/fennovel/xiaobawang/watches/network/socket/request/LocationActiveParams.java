/*
 * Holds a user key, user id and terminal id under the "locationactive" tag; getResponsePojo
 * reports LocationActiveResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LocationActiveResult;

import java.lang.reflect.Type;

/**
 * Unlike the heart-rate params, declares no channel field.
 */
public class LocationActiveParams extends BasicParams {

    private String userkey;
    private String userid;
    private String terminalid;

    public LocationActiveParams(String userkey, String userid, String terminalid) {
        super("locationactive");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
    }

    @Override
    public Type getResponsePojo() {
        return LocationActiveResult.class;
    }
}
