package com.fennovel.xiaobawang.watches.bean;

/**
 * 和风天气的实况天气
 */
public class HFNowWeather {
    /**
     * 当前温度
     */
    public String tmp;
}
