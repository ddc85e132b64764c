/*
 * Lists the users who watch a terminal; each Data has an id, an owner flag, a name, a key and a
 * nested Phone.
 */
package com.fennovel.xiaobawang.watches.network.socket.response;

import java.util.List;

/**
 * 查看终端的设置用户列表
 */
public class QueryWatcherListResult extends BasicResult {

    public List<Data> result;

    public static class Data{
        public String careuserid;
        public int isowner;
        public String username;
        public String careuserkey;
        public Phone phone;
    }
}
