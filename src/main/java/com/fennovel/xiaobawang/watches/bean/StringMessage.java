/*
 * A small message object carrying a string code in msg, optionally with the terminal it concerns
 * and an owner flag, plus the set of code constants it can carry.
 */
package com.fennovel.xiaobawang.watches.bean;

public class StringMessage {

    /**
     * Holds a code such as REFRESH_TERMINALLIST; codes are Strings, so compare them with equals
     * rather than ==.
     */
    public String msg;

    public String terminalid;

    /** With OWNER: the owner flag that the platform reports for terminalid. */
    public int isowner;

    /**
     * Use this form for codes about one terminal; isowner stays 0 until set directly.
     */
    public StringMessage(String msg,String terminalid) {
        this.msg = msg;
        this.terminalid = terminalid;
    }

    /**
     * Leaves terminalid null and isowner 0, for codes that concern no single terminal.
     */
    public StringMessage(String msg) {
        this.msg = msg;
    }

    /**
     * Codes are the decimal strings "1" to "23", one per event kind, so a new code needs a value
     * not used here.
     */
    public static final String REFRESH_TERMINALLIST = "1";

    public static final String EXIT = "2";

    public static final String INFO_UPDATED = "3";

    public static final String ICON_UPDATED = "4";

    public static final String RECEIVE_PUSH_MSG = "5";

    public static final String MSG_COUNT_CHANGE = "6";

    public static final String CHANGE_OWNER = "7";
    /** 踢人 */
    public static final String KICK_USER = "8";

    public static final String OWNER = "9";

    public static final String USER_INFO_UPDATED = "10";
    /** 家庭更换 */
    public static final String FAMILY_CHANGE = "11";
    /** 审核通过 */
    public static final String PASS = "12";
    /** 审核拒绝 */
    public static final String REFUSE = "13";
    /** 申请审核 */
    public static final String APPLY = "14";
    /** 清空聊天记录 */
    public static final String CLEAR_DIALOG = "15";
    /** 被问候者列表更新 */
    public static final String WATCHER_LIST_UPDATED = "16";
    /** 围栏设置 */
    public static final String LOCATION_FENCING = "17";
    /** 新增语音备忘录 */
    public static final String ADD_VOICE_SCHEDULE = "18";
    /** 位置方式 */
    public static final String LOCATION_MODE = "19";
    /** 星标数量更新 */
    public static final String STAR_COUNT_UPDATE = "20";
    /** 新添加终端 */
    public static final String ADD_TERMINAL = "21";
    /** 支付成功 */
    public static final String PAY_SUCCESS = "22";
    /** 支付失败 */
    public static final String PAY_ERROR = "23";
}
