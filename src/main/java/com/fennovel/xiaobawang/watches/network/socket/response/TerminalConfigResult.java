/*
 * Holds one terminal-configuration response. The base type BasicResult carries whatever common
 * fields it defines, and result carries a Data object of settings. Data is a flat holder of public
 * fields with no methods or checks, so an int left unset reads as 0 and a String as null. Callers
 * cannot tell an unset value from a real 0 or null by looking at Data alone.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

public class TerminalConfigResult extends BasicResult {

    public Data result;

    public static class Data {
        public String mobile;
        public String language;
        public String workmode;
        public int volume;
        public int machinetype;
        public int silent;
        public int q_a;
        public String qrcode;
        public int wifi;
        public String imei;
        public int pedometer;
        public int schpower;
        public int end_call;
        public int confirmstate;
        public int check_bill;
        public int keynum;
        public int emergencynum;
        public int shake;
        public int whitenum;
        public int reboot;
        public int make_call;
        public int time_set;
        public int alarm;
        public int monitor;
        public String terminalname;
        public int relatives;
        public int heart_rate;
        public int antioff;
        public String camera;
        public int monitornum;
        public int interval;
        public int call_vol;
        public int gsensor;
        public int url_download;
        public int gps;
        public int wechat;
        public int voice_notice;
        public int smsopen;
        public int behavior_mode;
        public int search_terminal;
        public int ring_vol;
    }
}
