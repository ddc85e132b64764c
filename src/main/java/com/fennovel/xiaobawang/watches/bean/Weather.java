/*
 * Data shape of a weather reply: an error number and message, plus RetData with city, low and high
 * temperature, current temperature and conditions, all as strings.
 */
package com.fennovel.xiaobawang.watches.bean;

public class Weather {

    public int errNum;

    public String errMsg;

    public RetData retData;

    public static class RetData {

        public String city;

        public String l_tmp;

        public String h_tmp;

        public String temp;

        public String weather;
    }
}
