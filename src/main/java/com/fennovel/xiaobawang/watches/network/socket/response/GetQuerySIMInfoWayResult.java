/*
 * Describes how to query SIM information by SMS: one Result of five text fields, namely a phone, a
 * number and query strings.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

/**
 * 短信查询SIM卡信息方式
 */
public class GetQuerySIMInfoWayResult extends BasicResult {

    public Result result;

    public static class Result{
        public String phone;
        public String number;
        public String numberll;
        public String cxll;
        public String cxye;
    }
}
