/*
 * Packs a savefencing request for one terminal. It carries a fence's name, description, type,
 * notice setting and code. Unlike most sibling requests it sends no user id.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SaveFencingParams extends BasicParams{
    private String userkey;
    private String terminalid;
    private String fencingdesc;
    private String fencingname;
    private int fencingtype;
    private int notice;
    // Always 1; the mapType argument is not used
    private int maptype = 1;
    private int fencingcode;

    /**
     * Watch the argument order. mapType sits between notice and fencingcode, so positional callers
     * must step past it to reach fencingcode.
     */
    public SaveFencingParams(String userkey, String terminalid, String fencingdesc, String fencingname, int fencingtype, int notice,int mapType, int fencingcode) {
        super("savefencing");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.fencingdesc = fencingdesc;
        this.fencingname = fencingname;
        this.fencingtype = fencingtype;
        this.notice = notice;
        this.fencingcode = fencingcode;
    }


}
