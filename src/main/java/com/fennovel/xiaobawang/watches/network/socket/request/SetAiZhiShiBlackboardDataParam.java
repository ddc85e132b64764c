/*
 * Packs a request sent under the name askuserterminal for one terminal. It carries a type, a
 * current number, a reward string and a fixed channel value.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SetAiZhiShiBlackboardDataParam extends BasicParams {
    String userid;
    String userkey;
    String terminalid;
    int type;
    int currentnum;
    String reward;          // 奖励
    String channel = "\u5c0f\u9738\u738b";

    /**
     * Takes userid before userkey, the reverse of most requests here. The fields are
     * package-private, so other classes in this package can read or change them.
     */
    public SetAiZhiShiBlackboardDataParam(String userid, String userkey, String terminalid, int type, int currentnum, String reward) {
        super("askuserterminal");
        this.userid = userid;
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.type = type;
        this.currentnum = currentnum;
        this.reward = reward;
    }
}
