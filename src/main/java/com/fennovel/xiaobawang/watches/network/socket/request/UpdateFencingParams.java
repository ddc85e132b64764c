/*
 * Packs an updatefencing request that changes the fence picked by fencingid on a terminal. It
 * carries the new name, description, type and notice values.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class UpdateFencingParams extends BasicParams{
    private String userkey;
    private String terminalid;
    private String fencingdesc;
    private String fencingname;
    private int fencingtype;
    private int notice;
    private String fencingid;
    // Always 1; the mapType argument is not used
    private int maptype = 1;

    /**
     * Here fencingid comes before mapType. In the save request mapType comes before fencingcode,
     * so check positions when switching between the two.
     */
    public UpdateFencingParams(String userkey, String terminalid, String fencingdesc, String fencingname, int fencingtype, int notice, String fencingid, int mapType) {
        super("updatefencing");
        this.userkey = userkey;
        this.terminalid = terminalid;
        this.fencingdesc = fencingdesc;
        this.fencingname = fencingname;
        this.fencingtype = fencingtype;
        this.notice = notice;
        this.fencingid = fencingid;
    }
}
