/*
 * Corrects the app clock using the server's Date header. HttpInterfaceBase feeds it response
 * headers through updateTime. When server and device time differ by more than ten minutes,
 * updateTime stores the pair; otherwise it zeroes both. getCurrentTime adds the device time
 * elapsed since that pair to the stored server time.
 */
package com.calrelix.auth;

import common.utils.DateUtil;

import cz.msebera.android.httpclient.Header;

import java.util.Date;

public class TimeManager {
    private static TimeManager mInstance;

    //系统的时间
    private long mSystemTime;

    //服务器端的时间
    private long mServerTime;

    private TimeManager() {
        mServerTime = 0;
        mSystemTime = 0;
    }

    public static TimeManager getInstance() {
        synchronized (TimeManager.class) {
            if (mInstance == null) {
                mInstance = new TimeManager();
            }
            return mInstance;
        }
    }

    public void updateTime(Header[] headers) {
        if (headers == null) {
            return;
        }

        for (Header header : headers) {
            String name = header.getName();
            if ("Date".equals(name)) {
                Date serverDate = DateUtil.getHttpHeaderDate(header.getValue());
                if (serverDate != null) {
                    // getTimezoneOffset gives the minutes to add to local time to reach UTC, so in
                    // UTC+8 it is -480 and eight hours are added.
                    long serverTime = serverDate.getTime() - serverDate.getTimezoneOffset() * 60 * 1000L;
                    long systemTime = System.currentTimeMillis();
                    if (Math.abs(systemTime - serverTime) <= 10 * 60 * 1000) { //如果时间相差10分钟内，就认为手机的时间是正确的
                        mServerTime = 0;
                        mSystemTime = 0;
                    } else {
                        mServerTime = serverTime;
                        mSystemTime = systemTime;
                    }
                }
                // Only the first Date header is read; if it does not parse, the stored pair is
                // left unchanged.
                return;
            }
        }
    }

    public long getCurrentTime() {
        long time;
        long systemTime = System.currentTimeMillis();
        if (mServerTime <= 0) {//mServerTime为0表示系统的时间是正确的
            time = systemTime;
        } else {
            // Example: the server said 12:00 when the device showed 11:40; at device time 11:45
            // this returns 12:05.
            time = (systemTime - mSystemTime) + mServerTime;//用服务器时间校正当前时间
        }
        return time;
    }
}
