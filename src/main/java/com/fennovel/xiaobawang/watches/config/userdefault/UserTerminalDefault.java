/*
 * Persists data for one user-terminal pairing in a store opened for its id plus "_ut". Info is
 * kept as Gson JSON under "40001", and two strings are kept under "40002" and "40003". As in the
 * other two stores, each setter updates CacheEntry under code plus id, then writes or removes the
 * store entry, and each getter checks CacheEntry before the store.
 */
package com.fennovel.xiaobawang.watches.config.userdefault;

import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryUserTerminalInfoResult;

import common.utils.BufferedSharedPreferences;
import common.utils.GsonFactory;

public class UserTerminalDefault {

    private final BufferedSharedPreferences sp;
    private final String userterminalid;

    public UserTerminalDefault(String userterminalid) {
        this.userterminalid = userterminalid;
        sp = MyApplication.getInstance().getSp(userterminalid + "_ut");
    }

    public String getUserterminalid() {
        return userterminalid;
    }

    // 40001
    public void setInfo(QueryUserTerminalInfoResult.Data data) {
        final String key = "40001";
        CacheEntry.set(key + userterminalid, data);
        if (data != null) {
            String json = GsonFactory.newInstance().toJson(data);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public QueryUserTerminalInfoResult.Data getInfo() {
        final String key = "40001";
        // Read-through order: CacheEntry, then the store's JSON, parsed by Gson and handed back to
        // CacheEntry; with no stored JSON the result is null.
        QueryUserTerminalInfoResult.Data data = (QueryUserTerminalInfoResult.Data) CacheEntry.get(key + userterminalid);
        if (data != null) {
            return data;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            data = GsonFactory.newInstance().fromJson(json, QueryUserTerminalInfoResult.Data.class);
            CacheEntry.set(key + userterminalid, data);
            return data;
        }
        return null;
    }

    //40002 与手表关系编号
    public void setHeader(String relate) {
        final String key = "40002";
        CacheEntry.set(key + userterminalid, relate);
        if (relate != null) {
            sp.saveString(key, relate);
        } else {
            sp.remove(key);
        }
    }

    public String getHeader() {
        final String key = "40002";
        String related = (String) CacheEntry.get(key + userterminalid);
        if (related == null) {
            // With no stored value, the default "relationship_9.png" is returned and handed to
            // CacheEntry. Since setHeader(null) removes the store entry, a store read after it
            // gives this default rather than null.
            related = sp.getString(key, "relationship_9.png");
            CacheEntry.set(key + userterminalid, related);
        }
        return related;
    }

    //40003 头像文件路径
    public String getIconPath() {
        final String key = "40003";
        String iconPath = (String) CacheEntry.get(key + userterminalid);
        if (iconPath == null) {
            // Unlike getHeader, a missing path yields null, which is handed to CacheEntry and read
            // from the store again on the next call.
            iconPath = sp.getString(key, null);
            CacheEntry.set(key + userterminalid, iconPath);
        }
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        final String key = "40003";
        CacheEntry.set(key + userterminalid, iconPath);
        if (iconPath != null) {
            sp.saveString(key, iconPath);
        } else {
            sp.remove(key);
        }
    }
}
