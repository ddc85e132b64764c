/*
 * Holds a list of schedule entries, each with an id, time text, content text and isDown.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

public class VoiceScheduleListResult extends BasicResult{

    public List<Result> result;

    public static class Result {
        public int isDown;
        public String id;
        public String warnTime;
        public String warnContent;
    }
}
