/*
 * Packs a setvolume request with two integer levels, ring and call, for one terminal. Neither
 * value is range-checked here.
 */
package com.fennovel.xiaobawang.watches.network.socket.request;

public class SetWatchVolumeParams extends BasicParams{
    private String userkey;
    private String userid;
    private String terminalid;
    private int ring;
    private int call;

    public SetWatchVolumeParams(String userkey, String userid, String terminalid, int ring, int call) {
        super("setvolume");
        this.userkey = userkey;
        this.userid = userid;
        this.terminalid = terminalid;
        this.ring = ring;
        this.call = call;
    }
}
