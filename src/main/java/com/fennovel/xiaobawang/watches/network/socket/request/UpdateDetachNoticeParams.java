/*
 * Packs an updatedetachnotice request. It carries the same schedule fields as the save request,
 * plus the detachnoticeid that picks which existing entry to change.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateDetachNoticeParams extends BasicParams{

    private String userkey;
    private String userid;
    private String terminalid;
    public String begintime;
    public String endtime;
    public int isopen;
    public int week;
    /**
     * Public like the schedule fields, so it can be replaced after construction without building a
     * new request.
     */
    public String detachnoticeid;

    public UpdateDetachNoticeParams(String userkey, String userid, String terminalid, String begintime, String endtime, int isopen, int week, String detachnoticeid) {
        super("updatedetachnotice");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.begintime = begintime;
        this.endtime = endtime;
        this.isopen = isopen;
        this.week = week;
        this.detachnoticeid = detachnoticeid;
    }
}
