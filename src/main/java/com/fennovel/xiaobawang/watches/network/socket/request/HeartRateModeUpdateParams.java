/*
 * Holds a user key, terminal id and four mode settings under the "heartratemodeupdate" tag, all
 * kept as strings.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

/**
 * No getResponsePojo override here, so whatever BasicParams provides applies.
 */
public class HeartRateModeUpdateParams extends BasicParams {
    private String channel = "小霸王"; // 渠道

    private String userkey;
    private String terminalid;
    private String btime;
    private String etime;
    private String mode;
    private String heartrateopen;

    /**
     * Stores each argument as given with no parsing or checks, so btime, etime, mode and
     * heartrateopen keep whatever format the caller chose.
     */
    public HeartRateModeUpdateParams(String userkey, String terminalid, String btime, String etime, String mode, String heartrateopen) {
        super("heartratemodeupdate");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.btime = btime;
        this.etime = etime;
        this.mode = mode;
        this.heartrateopen = heartrateopen;
    }
}
