/*
 * Packs an updateuserterminalinfo2 request that sets a user name and relation for a terminal.
 * Three constructors build on each other: the second adds a phone, the third adds a careuserid and
 * careuserkey pair. All three use the same request name and the same fixed channel value.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateUserTerminalInfo2Params extends BasicParams{
    private String userkey;
    private String terminalid;
    private String channel = "\u5c0f\u9738\u738b";
    public String username;
    public String relation;
    private String phone;

    /**
     * Public, so they can also be filled in after using one of the shorter constructors.
     */
    public String careuserid;
    public String careuserkey;


    /**
     * Leaves phone, careuserid and careuserkey null.
     */
    public UpdateUserTerminalInfo2Params(String userkey, String terminalid, String username,  String relation) {
        super("updateuserterminalinfo2");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.username = username;
        this.relation = relation;

    }

    /**
     * Sets phone but leaves careuserid and careuserkey null.
     */
    public UpdateUserTerminalInfo2Params(String userkey, String terminalid, String username,  String relation,String phone) {
        super("updateuserterminalinfo2");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.username = username;
        this.relation = relation;
        this.phone = phone;

    }

    public UpdateUserTerminalInfo2Params(String userkey, String terminalid, String username, String relation, String phone, String careuserid, String careuserkey) {
        super("updateuserterminalinfo2");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.username = username;
        this.relation = relation;
        this.phone = phone;
        this.careuserid = careuserid;
        this.careuserkey = careuserkey;
    }


}
