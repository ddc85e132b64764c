/*
 * Preference and cache key strings, grouped by scope into nested interfaces. Within each group,
 * values share a leading digit: 1 for App, 2 for User, 3 for Terminal and 4 for UserTerminal, so
 * values never collide across groups.
 */
package com.fennovel.xiaobawang.watches.config.userdefault;

public interface Keys {
    /**
     * Keys that AppDefault uses both in the app_config preferences and in CacheEntry, so each
     * value must stay unique within this group.
     */
    interface App {
        String GUIDE_PIC_VERSION = "10001";
        String USER_ID = "10002";
        String USER_KEY = "10003";
        String USERS = "10004";
        String USERNAME = "10005";
        String PASSWORD = "10006";
        String PRODUCTS = "10007";
        String PUSH_CLIENT_ID = "10008";
        String NOTIFYCATION_SETTING = "10009";
        String LATLNG = "10010";
        String PHONE_CITY_NAME = "10011";
        String PHONE_LATLNG = "10012";
        String RUNNING_MODE = "10013"; // 模式设置
        String WINDOW_WIDTH = "10014";
        String WINDOW_HEIGHT = "10015";
        String COUNTRY = "10016";
        String CHANNEL_CONFIG = "10017";
        String WX_USER_ID = "10018";
        String WX_USER_NICK_NAME = "10019";
        String WX_LOGIN = "10020"; // 是否微信登陆
        String WX_USER_HEAD_URL = "10021";
        String WX_LOGIN_TYPE = "10022"; // 微信登陆类型
        String API_USERNAME = "10023";
        String DISPLAY_USERNAME = "10024";
        String WX_USER_POSITION_PROVINCE = "10025";
        String WX_LOGIN_USER_POSITION_CITY = "10026";
        String WX_LOGIN_USER_POSITION_GENDER = "10027";
        String WX_LOGIN_USER_POSITION_AGE = "10028";
        /**
         * Highest App value in use; a new key should take an unused value, or two settings would
         * share one slot in both stores.
         */
        String AD_PUSH_ID = "10029";
    }

    /**
     * OPERATION_GUIDE from this group is also written to AppDefault's app_config file.
     */
    interface User {
        String TERMINAL_LIST = "20001";
        String MAP_UISETTINGS = "20002";
        String NEWUSERCONFIG = "20003";
        String HEADER = "20004";
        // 用户信息
        String INFO = "20005";
        String OTHER_LOGIN_INFO = "20006";
        String OPERATION_GUIDE = "20007";
        // 定位城市
        String POSITION_PR0VINCE = "20008";
        String POSITION_CITY = "20009";
        String POSITION_COUNTY = "20010";
    }

    /**
     * NEW_CONFIG is 30018 although it is listed second; entries are identified by value, not by
     * position.
     */
    interface Terminal {
        /**
         * 终端配置信息
         */
        String CONFIG = "30001";
        String NEW_CONFIG = "30018";

        String HOUR_LIST = "30002";
        String DAY_LIST = "30003";
        String SILENCE_COUNT = "30004";
        String FENCING_COUNT = "30005";
        String ALARM_COUNT = "30006";
        String NOTICE_COUNT = "30007";
        String LAT = "30008";
        String LNG = "30009";
        String CITYNAME = "30010";
        String TEMP = "30011";
        String HIGHTEMP = "30012";
        String LOWTEMP = "30013";
        String WEATHERTYPE = "30014";
        String RECENTWEATHER = "30015";
        String TODATSTEPS = "30016";
        String FENCING_IDS = "30017";
        String HEART_RATE_SETTING = "30019";
        String HEART_RATE_LIST = "30020";
        String HFWEATHERTYPE = "30021";
        String HFRECENTWEATHER = "30022";
        String HFNOWWEATHER = "30023";
    }

    /**
     * Values 40001 to 40003, distinct from every other group through the leading 4.
     */
    interface UserTerminal {
        String INFO = "40001";
        String HEADER = "40002";
        String ICON = "40003";
    }
}
