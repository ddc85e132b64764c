/*
 * Packs a request sent under the name queryWarnInfoList for one terminal and declares
 * VoiceScheduleListResult as the reply type. The constructor takes userid before userkey, unlike
 * most requests here.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.VoiceScheduleListResult;

import java.lang.reflect.Type;

public class VoiceScheduleListParams extends BasicParams {
    private String userid;
    private String userkey;
    private String terminalid;

    public VoiceScheduleListParams(String userid, String userkey, String terminalid) {
        super("queryWarnInfoList");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
    }
    @Override
    public Type getResponsePojo() {
        return VoiceScheduleListResult.class;
    }

}
