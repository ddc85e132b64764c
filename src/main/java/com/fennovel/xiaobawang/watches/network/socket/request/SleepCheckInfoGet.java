/*
 * Packs a sleepcheckinfoget request for one terminal and one date string, with no user id. Through
 * getResponsePojo it declares SleepCheckInfoGetResult as the reply type.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.SleepCheckInfoGetResult;

import java.lang.reflect.Type;

public class SleepCheckInfoGet extends BasicParams{
    private String userkey;
    private String terminalid;
    private String date;

    public SleepCheckInfoGet(String userkey,String terminalid,String date) {
        super("sleepcheckinfoget");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.date = date;
    }
    @Override
    public Type getResponsePojo() {
        return SleepCheckInfoGetResult.class;
    }
}
