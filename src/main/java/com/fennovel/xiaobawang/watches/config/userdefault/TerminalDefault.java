/*
 * Persists per-terminal state under fixed five-digit codes in a preference store opened for the
 * terminal id plus the suffix "_t". Each setter first passes the value to CacheEntry under the
 * code joined to the terminal id. It then writes the value to the store, or removes the store
 * entry when the value is null. Each getter asks CacheEntry first and returns any non-null hit;
 * otherwise it reads the store and hands what it found back to CacheEntry. Objects go through the
 * store as Gson JSON, plain strings are stored as given, and the fencing id list is joined with
 * '#'.
 */
package com.fennovel.xiaobawang.watches.config.userdefault;

import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.network.socket.response.AllTerminalConfig;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateModeQueryResult;
import com.fennovel.xiaobawang.watches.network.socket.response.HeartRateQueryResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepDayListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.QueryStepHourListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.TerminalConfigResult;

import common.utils.BufferedSharedPreferences;
import common.utils.GsonFactory;

import java.util.ArrayList;
import java.util.List;

public class TerminalDefault {

    /**
     * Entries inside this store use the bare code such as "30018", because the store itself is
     * already chosen by terminal id.
     */
    private final BufferedSharedPreferences sp;
    private final String terminalid;

    public TerminalDefault(String terminalid) {
        this.terminalid = terminalid;
        // The suffix sets this store's name apart from those of UserDefault and
        // UserTerminalDefault: an id of "42" opens "42_t" here but "42_u" and "42_ut" there.
        sp = MyApplication.getInstance().getSp(terminalid + "_t");
    }
    public String getTerminalid() {
        return terminalid;
    }

    // 30018
    public void setNewConfig(AllTerminalConfig.Config config) {
        final String key = "30018";
        // CacheEntry is called statically, so its key needs the terminal id appended: code "30018"
        // with terminal "abc" becomes "30018abc". It is updated before the store, and a null is
        // passed on as well.
        CacheEntry.set(key + terminalid, config);
        if (config != null) {
            // A new Gson instance is made on each call; the JSON written here is what getNewConfig
            // parses back into the same class.
            String json = GsonFactory.newInstance().toJson(config);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public AllTerminalConfig.Config getNewConfig() {
        final String key = "30018";
        // The cast holds because, in this class, only this setter and getter use code "30018" with
        // CacheEntry.
        AllTerminalConfig.Config cfg = (AllTerminalConfig.Config) CacheEntry.get(key + terminalid);
        if (cfg != null) {
            return cfg;
        }
        // On a CacheEntry miss the JSON is parsed once and handed back to CacheEntry, so later
        // calls skip the parse; when the store has nothing, null is returned and CacheEntry is not
        // touched.
        String json = sp.getString(key, null);
        if (json != null) {
            cfg = GsonFactory.newInstance().fromJson(json, AllTerminalConfig.Config.class);
            CacheEntry.set(key + terminalid, cfg);
            return cfg;
        }
        return null;
    }

    // 30001
    public void setConfig(TerminalConfigResult.Data data) {
        final String key = "30001";
        // This setter and getConfig must keep the same code and the same class,
        // TerminalConfigResult.Data, or the JSON written here won't parse into what the getter
        // expects.
        CacheEntry.set(key + terminalid, data);
        if (data != null) {
            String json = GsonFactory.newInstance().toJson(data);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public TerminalConfigResult.Data getConfig() {
        final String key = "30001";
        // Same read-through order as getNewConfig: CacheEntry first, then the store, then Gson.
        TerminalConfigResult.Data data = (TerminalConfigResult.Data) CacheEntry.get(key + terminalid);
        if (data != null) {
            return data;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            data = GsonFactory.newInstance().fromJson(json, TerminalConfigResult.Data.class);
            CacheEntry.set(key + terminalid, data);
            return data;
        }
        return null;
    }

    // 30019
    public void setHeartRateSettings(HeartRateModeQueryResult.Result result) {
        final String key = "30019";
        // A null argument clears both places: CacheEntry gets null and the "30019" store entry is
        // removed, so getHeartRateSettings returns null.
        CacheEntry.set(key + terminalid, result);
        if (result != null) {
            String json = GsonFactory.newInstance().toJson(result);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public HeartRateModeQueryResult.Result getHeartRateSettings() {
        final String key = "30019";
        HeartRateModeQueryResult.Result result = (HeartRateModeQueryResult.Result) CacheEntry.get(key + terminalid);
        if (result != null) {
            return result;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            result = GsonFactory.newInstance().fromJson(json, HeartRateModeQueryResult.Result.class);
            CacheEntry.set(key + terminalid, result);
            return result;
        }
        return null;
    }

    // 30020
    public void setHeartRateList(HeartRateQueryResult result) {
        final String key = "30020";
        // The whole response object is stored, not just its list, so getHeartRateList can rebuild
        // it with one Gson call on the wrapper class.
        CacheEntry.set(key + terminalid, result);
        if (result != null) {
            String json = GsonFactory.newInstance().toJson(result);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public List<HeartRateQueryResult.Result> getHeartRateList() {
        final String key = "30020";
        // CacheEntry holds the whole HeartRateQueryResult written by setHeartRateList, but only
        // its result field is returned; that field may itself be null even when the wrapper is
        // found.
        HeartRateQueryResult result = (HeartRateQueryResult) CacheEntry.get(key + terminalid);
        if (result != null) {
            return result.result;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            result = GsonFactory.newInstance().fromJson(json, HeartRateQueryResult.class);
            CacheEntry.set(key + terminalid, result);
            return result.result;
        }
        return null;
    }

    // 30002
    public QueryStepHourListResult.Data getStepHourList() {
        final String key = "30002";
        // Like the other object getters, this one never hands null to CacheEntry; a store miss
        // returns null directly.
        QueryStepHourListResult.Data data = (QueryStepHourListResult.Data) CacheEntry.get(key + terminalid);
        if (data != null) {
            return data;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            data = GsonFactory.newInstance().fromJson(json, QueryStepHourListResult.Data.class);
            CacheEntry.set(key + terminalid, data);
            return data;
        }
        return null;
    }

    public void setStepHourList(QueryStepHourListResult.Data data) {
        final String key = "30002";
        // Shares code "30002" with getStepHourList, which is declared above it.
        CacheEntry.set(key + terminalid, data);
        if (data != null) {
            String json = GsonFactory.newInstance().toJson(data);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    // 30003
    public void setStepDayList(QueryStepDayListResult.Data data) {
        final String key = "30003";
        // Day totals use their own code "30003", apart from the hourly list under "30002", so
        // setting one leaves the other as it was.
        CacheEntry.set(key + terminalid, data);
        if (data != null) {
            String json = GsonFactory.newInstance().toJson(data);
            sp.saveString(key, json);
        } else {
            sp.remove(key);
        }
    }

    public QueryStepDayListResult.Data getStepDayList() {
        final String key = "30003";
        QueryStepDayListResult.Data data = (QueryStepDayListResult.Data) CacheEntry.get(key + terminalid);
        if (data != null) {
            return data;
        }
        String json = sp.getString(key, null);
        if (json != null) {
            data = GsonFactory.newInstance().fromJson(json, QueryStepDayListResult.Data.class);
            CacheEntry.set(key + terminalid, data);
            return data;
        }
        return null;
    }
    
    //30004
    public void setSilenceCount(String count) {
        final String key = "30004";
        // Counts are kept as text and saved without JSON, so the string is stored exactly as
        // given.
        CacheEntry.set(key + terminalid, count);
        if (count != null) {
            sp.saveString(key, count);
        } else {
            sp.remove(key);
        }
    }

    public String getSilenceCount() {
        final String key = "30004";
        String count = (String) CacheEntry.get(key + terminalid);
        // A null from CacheEntry sends the lookup to the store; the store's answer, null included,
        // is then handed to CacheEntry, so a missing entry is read from the store again on every
        // call.
        if (count == null) {
            count = sp.getString(key, null);
            CacheEntry.set(key + terminalid, count);
        }
        return count;
    }

    //30006
    public void setAlarmCount(String count) {
        final String key = "30006";
        CacheEntry.set(key + terminalid, count);
        if (count != null) {
            sp.saveString(key, count);
        } else {
            sp.remove(key);
        }
    }

    public String getAlarmCount() {
        final String key = "30006";
        String count = (String) CacheEntry.get(key + terminalid);
        // Reads the alarm count saved by setAlarmCount under "30006", with the same null handling
        // as getSilenceCount.
        if (count == null) {
            count = sp.getString(key, null);
            CacheEntry.set(key + terminalid, count);
        }
        return count;
    }

    //30005
    public void setFencingCount(String count) {
        final String key = "30005";
        // The fencing count under "30005" is written independently of the id list under "30017";
        // nothing here keeps the two in step.
        CacheEntry.set(key + terminalid, count);
        if (count != null) {
            sp.saveString(key, count);
        } else {
            sp.remove(key);
        }
    }

    public String getFencingCount() {
        final String key = "30005";
        String count = (String) CacheEntry.get(key + terminalid);
        if (count == null) {
            count = sp.getString(key, null);
            CacheEntry.set(key + terminalid, count);
        }
        return count;
    }

    // 30008
    public void setLat(String lat) {
        final String key = "30008";
        // Latitude and longitude sit under separate codes, "30008" and "30009", and are written by
        // separate calls.
        CacheEntry.set(key + terminalid, lat);
        if (lat != null) {
            sp.saveString(key, lat);
        } else {
            sp.remove(key);
        }
    }

    public String getLat() {
        final String key = "30008";
        String lat = (String) CacheEntry.get(key + terminalid);
        if (lat == null) {
            lat = sp.getString(key, null);
            CacheEntry.set(key + terminalid, lat);
        }
        return lat;
    }

    // 30009
    public void setLng(String lng) {
        final String key = "30009";
        CacheEntry.set(key + terminalid, lng);
        if (lng != null) {
            sp.saveString(key, lng);
        } else {
            sp.remove(key);
        }
    }

    public String getLng() {
        final String key = "30009";
        // Returns the longitude as the stored text; nothing here parses it as a number.
        String lng = (String) CacheEntry.get(key + terminalid);
        if (lng == null) {
            lng = sp.getString(key, null);
            CacheEntry.set(key + terminalid, lng);
        }
        return lng;
    }

    // 30010
    public void setCityName(String city) {
        final String key = "30010";
        // The city name is stored as given, under "30010".
        CacheEntry.set(key + terminalid, city);
        if (city != null) {
            sp.saveString(key, city);
        } else {
            sp.remove(key);
        }
    }

    public String getCityName() {
        final String key = "30010";
        String city = (String) CacheEntry.get(key + terminalid);
        if (city == null) {
            city = sp.getString(key, null);
            CacheEntry.set(key + terminalid, city);
        }
        return city;
    }

    //30011
    public void setTemp(String temp) {
        final String key = "30011";
        // Temperatures are kept as text; nothing in this class parses or checks them as numbers.
        CacheEntry.set(key + terminalid, temp);
        if (temp != null) {
            sp.saveString(key, temp);
        } else {
            sp.remove(key);
        }
    }

    public String getTemp() {
        final String key = "30011";
        String temp = (String) CacheEntry.get(key + terminalid);
        if (temp == null) {
            temp = sp.getString(key, null);
            CacheEntry.set(key + terminalid, temp);
        }
        return temp;
    }

    //30012
    public void setHighTemp(String highTemp) {
        final String key = "30012";
        // The day's high, under "30012", is separate from the current value under "30011" and the
        // low under "30013".
        CacheEntry.set(key + terminalid, highTemp);
        if (highTemp != null) {
            sp.saveString(key, highTemp);
        } else {
            sp.remove(key);
        }
    }

    public String getHighTemp() {
        final String key = "30012";
        String highTemp = (String) CacheEntry.get(key + terminalid);
        if (highTemp == null) {
            highTemp = sp.getString(key, null);
            CacheEntry.set(key + terminalid, highTemp);
        }
        return highTemp;
    }

    //30013
    public void setLowTemp(String lowTemp) {
        final String key = "30013";
        CacheEntry.set(key + terminalid, lowTemp);
        if (lowTemp != null) {
            sp.saveString(key, lowTemp);
        } else {
            sp.remove(key);
        }
    }

    public String getLowTemp() {
        final String key = "30013";
        String lowTemp = (String) CacheEntry.get(key + terminalid);
        if (lowTemp == null) {
            lowTemp = sp.getString(key, null);
            CacheEntry.set(key + terminalid, lowTemp);
        }
        return lowTemp;
    }

    //30014
    public void setWeatherType(String weather) {
        final String key = "30014";
        // The weather type is stored as given under "30014".
        CacheEntry.set(key + terminalid, weather);
        if (weather != null) {
            sp.saveString(key, weather);
        } else {
            sp.remove(key);
        }
    }

    public String getWeatherType() {
        final String key = "30014";
        String weather = (String) CacheEntry.get(key + terminalid);
        if (weather == null) {
            weather = sp.getString(key, null);
            CacheEntry.set(key + terminalid, weather);
        }
        return weather;
    }

    //30015
    public void setRecentWeather(String weather) {
        final String key = "30015";
        // Saved under "30015", separate from the current weather type under "30014".
        CacheEntry.set(key + terminalid, weather);
        if (weather != null) {
            sp.saveString(key, weather);
        } else {
            sp.remove(key);
        }
    }

    public String getRecentWeather() {
        final String key = "30015";
        String weather = (String) CacheEntry.get(key + terminalid);
        if (weather == null) {
            weather = sp.getString(key, null);
            CacheEntry.set(key + terminalid, weather);
        }
        return weather;
    }

    //30016
    public void setStepsToday(String steps) {
        final String key = "30016";
        // Today's step count is kept as text under "30016", separate from the hourly and daily
        // lists.
        CacheEntry.set(key + terminalid, steps);
        if (steps != null) {
            sp.saveString(key, steps);
        } else {
            sp.remove(key);
        }
    }

    public String getStepsToday() {
        final String key = "30016";
        // Returns the string saved by setStepsToday, or null when none is stored.
        String weather = (String) CacheEntry.get(key + terminalid);
        if (weather == null) {
            weather = sp.getString(key, null);
            CacheEntry.set(key + terminalid, weather);
        }
        return weather;
    }

    //30017
    public List<String> getFencingIds() {
        // A new list is built on each call, so the result is never null and changing it doesn't
        // touch the stored string.
        List<String> ids = new ArrayList<>();
        final String key = "30017";
        // CacheEntry holds the joined string, not a list.
        String stringIds = (String) CacheEntry.get(key + terminalid);
        if (stringIds == null) {
            stringIds = sp.getString(key, null);
            CacheEntry.set(key + terminalid, stringIds);
        }
        if (stringIds != null && !stringIds.isEmpty()) {
            // A stored "" is skipped above, so it yields an empty list.
            // String.split drops trailing empty pieces. An id that contains '#' comes back as
            // several ids.
            String[] split = stringIds.split("#");
            // Ids are added in stored order, the order setFencingIds received them.
            for (int i = 0; i < split.length; i++) {
                ids.add(split[i]);
            }
        }
        return ids;
    }

    public void setFencingIds(List<String> ids) {
        // Null or empty input leaves the empty string, which is still saved rather than removed.
        String stringIds = "";
        if (ids != null && !ids.isEmpty()) { //id存在
            StringBuilder idsBuilder = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                idsBuilder.append("#").append(ids.get(i)); //格式: #11#22#33#44#55
            }
            // Each id gets a leading '#', then the first '#' is dropped: ["11","22","33"] builds
            // "#11#22#33" and ends as "11#22#33".
            stringIds = idsBuilder.deleteCharAt(0).toString();
        }
        final String key = "30017";
        // Unlike the other setters, this one never removes the store entry; it always writes a
        // string.
        CacheEntry.set(key + terminalid, stringIds);
        sp.saveString(key, stringIds);
    }

    //30022
    public void setHFForecastWeather(String weatherMsg) {
        final String key = "30022";
        // Forecast text is stored as it comes under "30022"; nothing here parses it.
        CacheEntry.set(key + terminalid, weatherMsg);
        if (weatherMsg != null) {
            sp.saveString(key, weatherMsg);
        } else {
            sp.remove(key);
        }
    }

    public String getHFForecastWeather() {
        final String key = "30022";
        String reGeoMsg = (String) CacheEntry.get(key + terminalid);
        if (reGeoMsg == null) {
            reGeoMsg = sp.getString(key, null);
            CacheEntry.set(key + terminalid, reGeoMsg);
        }
        return reGeoMsg;
    }

    //30023
    public void setHFNowWeather(String weatherMsg) {
        final String key = "30023";
        // Current-weather text has its own code "30023", separate from the forecast under "30022".
        CacheEntry.set(key + terminalid, weatherMsg);
        if (weatherMsg != null) {
            sp.saveString(key, weatherMsg);
        } else {
            sp.remove(key);
        }
    }

    public String getHFNowWeather() {
        final String key = "30023";
        String reGeoMsg = (String) CacheEntry.get(key + terminalid);
        if (reGeoMsg == null) {
            reGeoMsg = sp.getString(key, null);
            CacheEntry.set(key + terminalid, reGeoMsg);
        }
        return reGeoMsg;
    }
}
