/*
 * Holds a terminal read response as a Result with a terminal id, a name and five lists of timed
 * entries, each list typed by its own nested class. No type here has methods, so a list left unset
 * stays null rather than empty, and callers must check for null before iterating. The entry types
 * that carry coordinates use the same int field names in each class.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

public class TerminalReadResult extends BasicResult {

    public Result result;

    public static class Result {
        public String terminalid;
        public String userterminalname;
        public List<IsDetached> isdetached;
        public List<Sosmsg> sosmsg;
        public List<IsChager> ischager;
        public List<IsLowbat> islowbat;
        public List<PushFencing> pushfencing;
    }

    public static class IsDetached {
        public int origilat;
        public int gaodelat;
        public int isdetached;
        public String time;
        public int origilng;
        public int gaodelng;
    }

    public static class Sosmsg {
        public int origilat;
        public int gaodelat;
        public String time;
        public int origilng;
        public String pushdesc;
        public int gaodelng;
    }

    public static class IsChager {
        public boolean ischager;
        public String time;
    }

    public static class IsLowbat {
        public boolean islowbat;
        public String time;
    }

    public static class PushFencing {
        public int gaodelat;
        public String fencingid;
        public int origilat;
        public String pushdesc;
        public int notice;
        public String time;
        public String fencingname;
        public int origilng;
        public int gaodelng;
    }
}
