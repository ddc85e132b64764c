/*
 * Lists all terminals of a user. Each Data gives a wearer profile, two phone numbers with their
 * area codes, grade and expire text, and a product source code.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 用户查询所有终端
 */

public class QueryUserTerminalInfoResult extends BasicResult {

    public List<Data> result;

    public static class Data{
        public String name;
        public int gender;
        public int weight;
        public int height;
        public String birthday;
        public String relation;
        public String mobile;
        public String areacode;
        public String areacode2;
        public String mobile2;
        public String grade;
        public String expire;
        public int mobiletype;// 产品来源（0:pet 1:old 2:child 3:student）
    }
}
