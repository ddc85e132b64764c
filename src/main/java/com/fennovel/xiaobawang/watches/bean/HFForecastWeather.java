/*
 * Holds one day's forecast as public String fields, with weather conditions kept as daytime and
 * nighttime code and text pairs.
 */
package com.fennovel.xiaobawang.watches.bean;

/**
 * 和风天气的一天预报，列表第0项为今天
 */
public class HFForecastWeather {
    /**
     * 日期，格式 yyyy-MM-dd
     */
    public String date;

    public Cond cond;

    /**
     * 天气状况：白天/夜间的天气代码和描述
     */
    public static class Cond {
        public String code_d;
        public String code_n;
        public String txt_d;
        public String txt_n;
    }
}
