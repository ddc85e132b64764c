/*
 * Persists per-user data in a preference store opened for the user id plus "_u". Objects and
 * strings under codes such as "20001" follow the same read-through pattern as TerminalDefault:
 * setters update CacheEntry, keyed by code plus user id, then write or remove the store entry, and
 * getters check CacheEntry before the store. The gesture lock flags, key and try count, and the
 * three position codes are read and written directly in the store, without CacheEntry.
 */
package com.fennovel.xiaobawang.watches.config.userdefault;

import com.google.gson.reflect.TypeToken;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.http.response.GetUserInfoResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LoginOtherResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminallistResult;

import common.utils.BufferedSharedPreferences;
import common.utils.GsonFactory;

import java.util.List;

public class UserDefault {

    private final BufferedSharedPreferences sp;
    private final String userid;

    public UserDefault(String userid) {
        this.userid = userid;
        sp = MyApplication.getInstance().getSp(userid + "_u");
    }

    public String getUserid() {
        return userid;
    }

    // 20001
    public void setTerminals(List<TerminallistResult.Terminal> terminals) {
        final String key = "20001";
        // CacheEntry gets the list as passed, even when it is empty, but an empty list removes the
        // store entry. getTerminals therefore returns that empty list while CacheEntry gives it
        // back, and null whenever it has to read the store instead.
        CacheEntry.set(key + userid, terminals);
        if (terminals == null || terminals.size() == 0) { //结果为null或0: 删除缓存
            sp.remove(key);
        } else {
            String json = GsonFactory.newInstance().toJson(terminals);
            sp.saveString(key, json);
        }
    }

    public List<TerminallistResult.Terminal> getTerminals() {
        final String key = "20001";
        List<TerminallistResult.Terminal> terminals = (List<TerminallistResult.Terminal>) CacheEntry.get(key + userid);
        if (terminals != null) {
            return terminals;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            // A TypeToken carries the element type List<TerminallistResult.Terminal> to Gson,
            // which List.class alone can't, since generics are erased at run time.
            terminals = GsonFactory.newInstance().fromJson(json, new TypeToken<List<TerminallistResult.Terminal>>() {}.getType());
            CacheEntry.set(key + userid, terminals);
            return terminals;
        }
        return null;
    }

    // 20002
    public void setMapUISettings(String mapUISettings) {
        final String key = "20002";
        CacheEntry.set(key + userid, mapUISettings);
        if (mapUISettings != null) {
            sp.saveString(key, mapUISettings);
        } else {
            sp.remove(key);
        }
    }

    public String getMapUISettings() {
        final String key = "20002";
        String mapUISettings = (String) CacheEntry.get(key + userid);
        // A miss in CacheEntry reads the store, and the result, null included, is handed back to
        // CacheEntry.
        if (mapUISettings == null) {
            mapUISettings = sp.getString(key, null);
            CacheEntry.set(key + userid, mapUISettings);
        }
        return mapUISettings;
    }

    public String getHeader() {
        // Derived from the stored user info rather than kept under its own code, so it changes
        // only through setInfo.
        GetUserInfoResult info = getInfo();
        if (info != null) {
            return info.pictureid;
        } else {
            return null;
        }
    }

    public void setInfo(GetUserInfoResult info) {
        // Code "20005" is shared with getInfo, whose result getHeader also reads.
        final String key = "20005";
        CacheEntry.set(key + userid, info);
        if (info != null) {
            String json = GsonFactory.newInstance().toJson(info);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public GetUserInfoResult getInfo() {
        final String key = "20005";
        GetUserInfoResult info = (GetUserInfoResult) CacheEntry.get(key + userid);
        if (info != null) {
            return info;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            info = GsonFactory.newInstance().fromJson(json, GetUserInfoResult.class);
            CacheEntry.set(key + userid, info);
            return info;
        }
        return null;
    }

    /** 是否开启手势密码*/
    public boolean isOpenGestureLock() {
        // Read from the store on every call; it is false until setStartOpenGestureLock saves a
        // value.
        return sp.getBoolean("isOpenGestureLock", false);
    }

    /**
     * @param isLock: true-开启手势面板锁; false-关手势面板锁
     */
    public void setStartOpenGestureLock(boolean isLock) {
        sp.saveBoolean("isOpenGestureLock", isLock);
    }

    /** 保存手势密码 */
    public void saveGestureLock(String gestureKey) {
        sp.saveString("gesture_key", gestureKey);
    }

    /** 获取手势密码 */
    public String getGestureKey() {
        return sp.getString("gesture_key", "");
    }

    /** 手势密码连续输错的次数，重开应用后仍在 */
    public int getGestureTryTimes() {
        // Defaults to 0 when nothing has been saved; this class only stores the number, and
        // counting and resetting are left to callers of setGestureTryTimes.
        return sp.getInt("gesture_try_times", 0);
    }

    public void setGestureTryTimes(int tryTimes) {
        sp.saveInt("gesture_try_times", tryTimes);
    }

    /** 是否设置过手势密码 */
    public boolean isSetGestureLock() {
        return sp.getBoolean("isSetGesture", false);
    }

    /** 设置了手势密码 */
    public void setGestureLock() {
        // Only this method writes the flag, and always as true; no method in this class sets it
        // back to false.
        sp.saveBoolean("isSetGesture", true);
    }

    // 20006
    public void setLoginOtherResult(LoginOtherResult loginOtherResult) {
        final String key = "20006";
        CacheEntry.set(key + userid, loginOtherResult);
        if (loginOtherResult != null) {
            String json = GsonFactory.newInstance().toJson(loginOtherResult);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public LoginOtherResult getLoginOtherResult() {
        final String key = "20006";
        LoginOtherResult result = (LoginOtherResult) CacheEntry.get(key + userid);
        if (result != null) {
            return result;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            result = GsonFactory.newInstance().fromJson(json, LoginOtherResult.class);
            CacheEntry.set(key + userid, result);
            return result;
        }
        return null;
    }

    // 20008, 20009, 20010: 保存地址信息
    public void saveUserPosition(String provinceId, String cityId, String countyId) {
        // The three codes are written one after another, only in the store and not through
        // CacheEntry, and each argument goes to saveString as given.
        sp.saveString("20008", provinceId);
        sp.saveString("20009", cityId);
        sp.saveString("20010", countyId);
    }

    public String getUserPositionProvince() {
        // When nothing has been saved, each of the three position getters returns the fixed
        // default "SB" instead of null.
        return sp.getString("20008", "SB");
    }

    public String getUserPositionCity() {
        return sp.getString("20009", "SB");
    }

    public String getUserPositionCounty() {
        return sp.getString("20010", "SB");
    }
}
