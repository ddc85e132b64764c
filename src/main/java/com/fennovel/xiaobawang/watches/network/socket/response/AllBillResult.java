/*
 * Wraps a bill listing: the status from BasicResult and, under result, a list of Sms entries that
 * each hold only a text body.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 获取所有语音账单详情
 */
public class AllBillResult extends BasicResult{

    public BillResult result;

    public static class BillResult{
        public List<Sms> sms;
    }

    public static class Sms{
        public String smsbody;
    }
}
