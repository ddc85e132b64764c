/*
 * Holds the reply to adding a device: the status code and desc from BasicResult, plus one Result
 * with ids, the owner phone and several int flags.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 添加设备
 */

public class AddTerminalResult extends BasicResult {

    public Result result;

    public static class Result{
        public String terminalid;
        public String userterminalid;
        public String ownerphone;
        public int confirmstate;
        public int gps;
        public int relatives;
        public int isOwner;
    }
}
