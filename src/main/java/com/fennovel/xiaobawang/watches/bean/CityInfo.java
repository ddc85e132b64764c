/*
 * Shape of a city lookup response: an error number and message, plus a RetData holding area code,
 * postal code, city and province fields.
 */
package com.fennovel.xiaobawang.watches.bean;

/**
 * 城市信息类
 */
public class CityInfo {
    public int errNum;
    public String retMsg;
    public RetData retData;

    public static class RetData {
        /**
         * 区号
         */
        public String telAreaCode;
        /**
         * 邮编
         */
        public String zipCode;
        /**
         * 城市名称
         */
        public String cityName;
        /**
         * 城市编码
         */
        public String cityCode;
        /**
         * 省份名称
         */
        public String provinceName;
    }
}
