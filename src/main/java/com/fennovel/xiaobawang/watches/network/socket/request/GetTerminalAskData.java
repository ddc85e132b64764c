/*
 * Parameters for getaskuserterminal, asking for a terminal's data with a fixed channel. The type
 * value selects which data set, as its field comment lists. Replies are typed as
 * TerminalAskDataResult.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

import com.fennovel.xiaobawang.watches.network.socket.response.TerminalAskDataResult;

import java.lang.reflect.Type;

public class GetTerminalAskData extends BasicParams {
    private String channel = "小霸王";
    String userid;
    String userkey;
    String terminalid;
    int type = 0;// 0全量数据,1轨迹,2时光片段

    /**
     * The constructor always overwrites type, passing it through unchecked.
     */
    public GetTerminalAskData(String userid, String userkey, String terminalid, int type) {
        super("getaskuserterminal");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
    }

    @Override
    public Type getResponsePojo() {
        return TerminalAskDataResult.class;
    }
}
