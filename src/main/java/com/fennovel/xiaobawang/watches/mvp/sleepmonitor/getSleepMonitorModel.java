package com.fennovel.xiaobawang.watches.mvp.sleepmonitor;

/**
 * 获取睡眠监控的数据
 */
public interface getSleepMonitorModel {

    /**
     * 获取睡眠监控的数据
     * @param userKey
     * @param terminalId
     * @param queryDate
     * @param listener
     */
    void getSleepMonitorData(String userKey, String terminalId, String queryDate, onGetDataFromServerListener listener);
}
