/*
 * Holds a user read response: a terminal id and four lists of timed entries, each entry carrying
 * an imei. All types are public-field holders with no methods, so unset lists stay null and unset
 * booleans read false.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

public class UserReadResult extends BasicResult {

    public Result result;

    public static class Result {
        public List<AuthPass> authpass;
        public List<OwnerChange> ownerchange;
        public List<KickUser> kickuser;
        public String terminalid;
        public List<AuthPhone> authphone;
    }

    public static class AuthPass {
        public String time;
        public String imei;
        public boolean ispass;
    }

    public static class OwnerChange {
        public String time;
        public String imei;
    }

    public static class KickUser {
        public String time;
        public String imei;
        public String terminalid;
    }

    public static class AuthPhone {
        public String time;
        public String imei;
        public String logid;
        public String phone;
        public boolean isauth;
        public boolean version;
    }
}
