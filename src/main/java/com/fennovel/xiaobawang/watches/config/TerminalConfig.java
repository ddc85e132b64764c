/*
 * True only for the exact strings "2@1", "1@1" or the empty string; null gives false.
 */
package com.fennovel.xiaobawang.watches.config;

public class TerminalConfig {

    public static boolean isAudoLocationMode(String gpsLocationMode) {
        return "2@1".equals(gpsLocationMode) ||
                "1@1".equals(gpsLocationMode) || "".equals(gpsLocationMode);
    }
}
