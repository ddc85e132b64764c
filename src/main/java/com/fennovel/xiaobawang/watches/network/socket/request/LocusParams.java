/*
 * Holds a user key, terminal id, a begin and end time and an int position type under the "locus"
 * tag; getResponsePojo reports LocusResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import java.lang.reflect.Type;

public class LocusParams extends BasicParams {
    private String userkey;
    private String terminalid;
    private String begintime;
    private String endtime;
    private int positiontype;

    /**
     * Times stay as unchecked strings, so nothing here verifies that begintime comes before
     * endtime.
     */
    public LocusParams(String userkey, String terminalid, String begintime, String endtime, int positiontype) {
        super("locus");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.positiontype = positiontype;
    }


    @Override
    public Type getResponsePojo() {
        return LocusResult.class;
    }
}
