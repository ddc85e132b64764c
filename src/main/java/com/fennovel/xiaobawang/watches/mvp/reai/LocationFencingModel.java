/*
 * Polls a watch terminal's latest location every 40 seconds over the socket network and turns each
 * result into two streams: one of fence names or status labels, and one of location data with a
 * resolved address. Each tick loads the location, drops it when the terminal reports status 2 or
 * is not in automatic location mode, then matches the terminal's stored fence ids against the
 * server's fence list. When no stored fence matches, the address is resolved through AMap reverse
 * geocoding or, when the location carries a city, through a signed HTTP call. start, stop and
 * locationChange share the running flag, the subscription and the current terminalid.
 */
package com.fennovel.xiaobawang.watches.mvp.reai;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.android.volley.socket.SocketClient;
import com.android.volley.socket.SocketNetwork;
import com.google.gson.Gson;
import com.fennovel.xiaobawang.watches.component.CmdIntentService;
import com.fennovel.xiaobawang.watches.component.MyApplication;
import com.fennovel.xiaobawang.watches.config.TerminalConfig;
import com.fennovel.xiaobawang.watches.config.userdefault.AppDefault;
import com.fennovel.xiaobawang.watches.config.userdefault.TerminalDefault;
import com.fennovel.xiaobawang.watches.manager.Controller;
import com.fennovel.xiaobawang.watches.mvp.NetworkModel;
import com.fennovel.xiaobawang.watches.mvp.map.ILocationFencingModel;
import com.fennovel.xiaobawang.watches.mvp.map.MapUtil;
import com.fennovel.xiaobawang.watches.network.Parser;
import com.fennovel.xiaobawang.watches.network.SocketRequest;
import com.fennovel.xiaobawang.watches.network.socket.request.BasicParams;
import com.fennovel.xiaobawang.watches.network.socket.request.FencingListParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LocationParams;
import com.fennovel.xiaobawang.watches.network.socket.request.LocusParams;
import com.fennovel.xiaobawang.watches.network.socket.response.FencingListResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocationResult;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import common.utils.NetUtil;
import common.utils.TimeUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * Holds one polling subscription at a time; the running flag keeps start from creating a second
 * one.
 */
public class LocationFencingModel implements ILocationFencingModel {

    /**
     * Socket transport used by loadData for the location, track and fence list requests.
     */
    SocketNetwork   socketNetwork = SocketClient.initSocketNetwork(MyApplication.getInstance());
    NetworkModel    networkModel = new NetworkModel();

    /**
     * userid and userkey are read once in the constructor, so a later change to the stored
     * credentials is not seen by this instance; terminalid is the terminal currently being watched
     * and is compared against each pipeline's captured id.
     */
    String          userid,         userkey,        terminalid;
    /**
     * True from start until stop or a pipeline error; reStart only acts while it is true.
     */
    boolean running;
    Subscription    subscription;
    GeocodeSearch   geocodeSearch;
    /**
     * Content type for the JSON body sent by postLocation.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Receives location data for address display; fed only by fetchAddress.
     */
    PublishSubject
            <LocationResult.Data>    addressSubject;
    /**
     * Receives fence names, status labels and null when the terminal is outside every stored
     * fence.
     */
    PublishSubject
            <String>                 locationSubject;

    /**
     * Both subjects are created here, before any pipeline exists, so subscribers to locationChange
     * and addressChange keep the same subjects across restarts.
     */
    public LocationFencingModel() {
        AppDefault appDefault = new AppDefault();
        userkey = appDefault.getUserkey();
        userid = appDefault.getUserid();
        addressSubject = PublishSubject.create();
        locationSubject = PublishSubject.create();
        geocodeSearch = new GeocodeSearch(MyApplication.getInstance());
    }

    /**
     * Switches the watched terminal: the running poll is stopped first, then terminalid is set
     * before start so the new pipeline captures the new id.
     */
    @Override
    public Observable<String> locationChange (String terminalid) {
        stop();
        this.terminalid = terminalid;
        start();
        // A PublishSubject only delivers values pushed after subscription. Equal consecutive
        // values, fence names and the pushes made straight from the poll alike, reach the
        // subscriber once.
        return locationSubject.asObservable().distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Consecutive items that Data.equals treats as equal are dropped; results are delivered on the
     * Android main thread.
     */
    @Override
    public Observable<LocationResult.Data> addressChange () {
        return addressSubject.asObservable().distinctUntilChanged().observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * With forceFetchAddress false the data is pushed unchanged; with true it is first given an
     * address, so data must be non-null on that path. Lookup failures are caught and the data is
     * still pushed with whatever address it already had.
     */
    private void fetchAddress (LocationResult.Data data, boolean forceFetchAddress) {

        if (forceFetchAddress) {
            try {
                // Coordinates arrive as millionths of a degree, e.g. 22543096 becomes 22.543096.
                LatLonPoint latLonPoint = new LatLonPoint(data.googleLat/1000000d, data.googleLng/1000000d);
                // Synchronous reverse geocode within a 200 metre radius; it runs on the polling
                // thread, not the main thread.
                RegeocodeAddress regeocodeAddress = geocodeSearch.getFromLocation(new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP));
                Log.e("lmj", "city==" + data.city);
                // A non-empty city takes precedence over the geocoder result and is sent to
                // preciseLocation; with a null geocoder result and no city the address is left as
                // it was.
                if (regeocodeAddress == null || !TextUtils.isEmpty(data.city)) {
                    if (!TextUtils.isEmpty(data.city)) {
                        String preciseLocation = preciseLocation(data.city);
                        data.address = preciseLocation;
                    }
                } else {
                    data.address = regeocodeAddress.getFormatAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (data != null) {
            addressSubject.onNext(data);
        } else {
            addressSubject.onNext(null);
        }

    }
    /**
     * Number of recent location modes returned by refreshHistory.
     */
    private static final int HISTORY_SIZE = 3;

    /**
     * Expects time as yyyyMMddHHmmss, and loads the track from ten minutes before that time up to
     * one second before it. Slots with no record stay null.
     */
    private String [] refreshHistory (String time) {
        String[] historys = new String[HISTORY_SIZE];
        int year = Integer.parseInt(time.substring(0, 4));
        int month = Integer.parseInt(time.substring(4, 6));
        int day = Integer.parseInt(time.substring(6, 8));
        int hour = Integer.parseInt(time.substring(8, 10));
        int minute = Integer.parseInt(time.substring(10, 12));
        int second = Integer.parseInt(time.substring(12, 14));
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; the millisecond field keeps the current
        // clock value.
        calendar.set(year, month - 1, day, hour, minute, second);
        long currentTime = calendar.getTimeInMillis();
        LocusResult locusResult = loadData(new LocusParams(userkey, terminalid, TimeUtil.millisToFormatStr(currentTime - 1000 * 60 * 10), TimeUtil.millisToFormatStr(currentTime - 1000), 0), LocusResult.class);
        if (locusResult != null && locusResult.code == 0) {
            int size = locusResult.result.size();
            for (int i = size - 1; i >= 0; i--) {
                // Aligns the newest records to the end of the array: with 5 records, i=4,3,2 fill
                // slots 2,1,0 and i=1 gives -1 and stops; with 2 records, slots 2 and 1 are filled
                // and slot 0 stays null.
                int index = HISTORY_SIZE - size + i;
                if (index < 0)
                    break;
                historys[index] = locusResult.result.get(i).mode;
            }
        }
        return historys;
    }

    /**
     * Builds the polling pipeline, which ticks immediately and then every 40 seconds on RxJava's
     * computation scheduler, so every network call below blocks that thread rather than the UI.
     */
    @Override
    public void start () {
        if (!running) {
            // The id is captured once; later ticks compare it against terminalid so that a
            // pipeline left over from a previous terminal pushes nothing to the shared subject.
            String tid = terminalid;
            running = true;
            Controller controller = Controller.getInstance();
            subscription = Observable
                    .interval(0, 1000 * 40, TimeUnit.MILLISECONDS)
                    .filter(new Func1<Long, Boolean>() {
                        @Override
                        public Boolean call (Long aLong) {
                            return tid != null;
                        }
                    })
                    .map(new Func1<Long, LocationResult.Data>() {
                        @Override
                        public LocationResult.Data call (Long aLong) {
                            // Yields the first result entry, or null on no network, a request
                            // failure, a non-zero code or an empty list; null still travels
                            // downstream.
                            LocationResult locationResult = loadData(new LocationParams(userkey, tid), LocationResult.class);
                            if (locationResult != null && locationResult.code == 0 && locationResult.result != null && !locationResult.result.isEmpty()) {

                                return locationResult.result.get(0);
                            }
                            return null;
                        }
                    })
                    .filter(new Func1<LocationResult.Data, Boolean>() {
                        @Override
                        public Boolean call (LocationResult.Data data) { //状态过滤
                            if (data != null && data.status == 2) {         //如果终端已关机，位置不更新
                                if (tid.equals(terminalid)) {
                                    locationSubject.onNext("已关机");
                                }
                                return false;
                            } else {
                                // Only reached for non-null data whose status is not 2, or for
                                // null data; the work mode comes from the locally stored terminal
                                // config.
                                if (!TerminalConfig.isAudoLocationMode(new TerminalDefault(tid).getConfig().workmode)) { //非自动定位模式，位置不更新
                                    if (tid.equals(terminalid)) {
                                        locationSubject.onNext("手动定位");
                                    }
                                    return false;
                                } else {
                                    if (data != null) {
                                        // Copies only battery, time and terminal id, without
                                        // coordinates, so address subscribers get the battery
                                        // update on every tick without an address lookup.
                                        LocationResult.Data data_ = new LocationResult.Data();
                                        data_.battery = data.battery;
                                        data_.batteryBar = data.batteryBar;
                                        data_.datetime = data.datetime;
                                        data_.terminalid = data.terminalid;
                                        fetchAddress(data_, false);
                                    }
                                }
                            }
                            // Null data also passes here, so the fence step must handle it.
                            return true;
                        }
                    })
                    .map(new Func1<LocationResult.Data, String>() {
                        @Override
                        public String call (final LocationResult.Data data) {              //电围过滤
                            // Starts CmdIntentService with action "200" on every tick that reaches
                            // this point, whether or not fences are stored.
                            Intent intent = new Intent(MyApplication.getInstance(), CmdIntentService.class);
                            intent.setAction("200");
                            MyApplication.getInstance().startService(intent);
                            List<String> fencingIds = new TerminalDefault(tid).getFencingIds();
                            if (!fencingIds.isEmpty()) {
                                // With stored fences, a failed fence list request ends the tick
                                // with null, so no address lookup and no push happen.
                                FencingListResult fencingListResult = loadData(new FencingListParams(userkey, tid), FencingListResult.class);
                                if (fencingListResult == null || fencingListResult.code != 0)
                                    return null;
                                // Working copy of the stored ids; ids missing from the server list
                                // are removed from it while scanning.
                                List<String> fencingIds_ = new ArrayList<>();
                                for (int i = 0; i < fencingIds.size(); i++) {
                                    fencingIds_.add(fencingIds.get(i));
                                }
                                // Scans from the last stored id backwards, and the first id found
                                // in the server list wins. For stored [A,B,C] with only A on the
                                // server, C and B are removed and A's name is returned.
                                for(int i = fencingIds.size() - 1; i >= 0; i--) {
                                    String fencingname = null;
                                    String fencingId = fencingIds.get(i);
                                    for (FencingListResult.Data fencingInfo : fencingListResult.result) {
                                        if (fencingId.equals(fencingInfo.fencingid)) {
                                            fencingname = fencingInfo.fencingname;
                                            break;
                                        }
                                    }
                                    if (fencingname != null) {  //在电围列表中
                                        // The trimmed list is saved only when a match is found and
                                        // some ids were removed; if no id matches, nothing is
                                        // saved.
                                        if (fencingIds_.size() < fencingIds.size()) {
                                            new TerminalDefault(tid).setFencingIds(fencingIds_);
                                        }
                                        // Home and school names are matched case-insensitively for
                                        // the English forms and replaced by fixed labels; any
                                        // other name is passed through unchanged by the %s format.
                                        if ("家".equals(fencingname) || "HOME".equals(fencingname.toUpperCase())) {
                                            fencingname = "家里";
                                        } else if ("学校".equals(fencingname) || "SCHOOL".equals(fencingname.toUpperCase())) {
                                            fencingname = "学校";
                                        } else {
                                            fencingname = String.format("%s", fencingname);
                                        }
                                        return fencingname;
                                    }
                                    fencingIds_.remove(fencingId);
                                }
                            }
                            // Reached when no stored fence matched or none are stored.
                            if (data == null) {  //无位置数据，不更新地址
                                return null;
                            }
                            //终端不在任何电围内
                            fetchAddress(data, true);
                            // This null goes straight to locationSubject and bypasses the null
                            // filter below, which passes fence names only.
                            if (tid.equals(terminalid)) {
                                // Pushed only when the captured id is still the watched terminal.
                                locationSubject.onNext(null);
                            }
                            return null;
                        }
                    })
                    .filter(new Func1
                            <String, Boolean>() {
                        @Override
                        public Boolean call (String s) {
                            // Drops the nulls from the failure and no-fence paths so the
                            // subscriber only sees fence names.
                            return s != null;
                        }
                    })
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call (String s) {
                            // Repeats the terminal check because terminalid may have changed while
                            // the tick's network calls were running.
                            if (tid.equals(terminalid)) {
                                if (s != null) {
                                    locationSubject.onNext(s);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call (Throwable throwable) {
                            throwable.printStackTrace();
                            // An error ends the subscription, and clearing running lets the next
                            // start or locationChange build a new pipeline, while reStart stays a
                            // no-op.
                            running = false;
                        }
                    });
        }
    }

    /**
     * Safe to call when nothing is running; terminalid is left unchanged.
     */
    @Override
    public void stop () {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        running = false;
    }

    /**
     * Restarts only a running poll, so a stopped or failed pipeline is not revived here.
     */
    @Override
    public void reStart () {

        if (running) {
            stop();
            start();
        }
    }

    /**
     * Returns null without network, on any request or parse exception, so callers must null-check
     * and then check the result code.
     */
    private <T> T loadData (BasicParams basicParams, Class<T> clz) {
        if (NetUtil.checkNet(MyApplication.getInstance())) {
            try {
                return Parser.parse(socketNetwork.performRequest(new SocketRequest<>(basicParams, null)), clz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Takes the bounding box of the semicolon-separated points parsed by MapUtil.LatLng and tests
     * the point against it with strict bounds, so a point on an edge counts as outside.
     */
    private boolean isPointInRectangle (String lnglat, LatLng latLng) {
        String[] lnglat_split = lnglat.split(";");
        double minLngm = Double.MAX_VALUE;
        double minLatm = Double.MAX_VALUE;
        double maxLngm = -Double.MAX_VALUE;
        double maxLatm = -Double.MAX_VALUE;
        for (int i = 0; i < lnglat_split.length; i++) {
            String currentLngLat = lnglat_split[i];
            LatLng ll = MapUtil.LatLng(currentLngLat);
            if (ll.longitude < minLngm) {
                minLngm = ll.longitude;
            }
            if (ll.longitude > maxLngm) {
                maxLngm = ll.longitude;
            }
            if (ll.latitude > maxLatm) {
                maxLatm = ll.latitude;
            }
            if (ll.latitude < minLatm) {
                minLatm = ll.latitude;
            }
        }
        // With corners at latitudes 22.0 and 23.0, a latitude of exactly 22.0 fails.
        return (latLng.latitude < maxLatm && latLng.latitude > minLatm &&
                latLng.longitude < maxLngm && latLng.longitude > minLngm);
    }

    /**
     * Parses "lat,lng,radius" with coordinates in millionths of a degree, e.g.
     * "22543096,114057865,150.7" gives centre (22.543096, 114.057865) and radius 150 metres after
     * truncation.
     */
    private boolean isPointInCircle (String lnglat, LatLng latLng) {
        String[] lnglat_split = lnglat.split(",");
        // 半径取整
        double radius = Double.valueOf(lnglat_split[2]).intValue();
        // LatLng takes latitude first, so the first field is the latitude.
        LatLng c = new LatLng(Double.valueOf(lnglat_split[0]) / 1000000, Double.valueOf(lnglat_split[1]) / 1000000); //拿到圆心坐标
        double distance = AMapUtils.calculateLineDistance(c, latLng); //调用计算方法，得到两个坐标点的距离
        // calculateLineDistance returns metres; a point exactly on the circle counts as outside.
        if (radius > distance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Credentials used by preciseLocation for signing and by the request parameters; url is the
     * endpoint postLocation posts to.
     */
    private String appkey = "YOUR_APP_KEY";
    private String appId = "YOUR_APP_ID";
    private String url = "https://api.scene-locator.example/v2/scene/result";

    /**
     * Sends postInfo as a JSON body with an Authorization header built from the same map, blocking
     * until the response arrives. Returns the composed address only when retCode is "0" and msg is
     * "OK", otherwise an empty string.
     */
    @SuppressLint("NewApi")
    public String postLocation (Map<String, String> postInfo) {
        String address = "";
        OkHttpClient client = new OkHttpClient();
        final JSONObject json = new JSONObject(postInfo);
        Log.e("lmj", "json===" + json);
        RequestBody requestBody = RequestBody.create(JSON, json.toString());
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", authorization(postInfo))
                .url(url)
                .post(requestBody)
                .build();
        try {
            Response response = client.newCall(request).execute();
            // An empty response body or a runtime parse failure is not caught here and propagates
            // to the caller; fetchAddress catches it.
            JSONObject jsonObject= new JSONObject(response.body().string());
            String retCode = jsonObject.getString("retCode");
            String msg = jsonObject.getString("msg");
            Log.e("lmj", retCode + "-----------" + msg);
            if (TextUtils.equals(retCode, "0") && TextUtils.equals(msg, "OK")) {
                String data = jsonObject.getString("data");
                // The data field is read as a string and parsed by Gson into the bean.
                PreciseLocationBean preciseLocationBean = new Gson().fromJson(data, PreciseLocationBean.class);
                address = preciseLocationBean.getAddress();
            }
            return address;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return address;
    }


    /**
     * Gson target for the data field of the location service response; only getAddress and
     * toString use the fields.
     */
    public class PreciseLocationBean {
        public long timestamp;
        public String city;
        public String region;
        public String area;
        public String name;
        public String brand;
        public String tag;
        public int floor;
        public float longitude;
        public float latitude;

        @Override
        public String toString() {
            return "PreciseLocationBean{" +
                    "timestamp=" + timestamp +
                    ", city='" + city + '\'' +
                    ", region='" + region + '\'' +
                    ", area='" + area + '\'' +
                    ", name='" + name + '\'' +
                    ", brand='" + brand + '\'' +
                    ", tag='" + tag + '\'' +
                    ", floor=" + floor +
                    ", longitude=" + longitude +
                    ", latitude=" + latitude +
                    '}';
        }

        /**
         * Joins the non-empty parts with no separator and appends the floor with a floor suffix
         * only when positive, so city "A", region "B", area and name empty and floor 3 give "A" +
         * "B" + "3" + the suffix.
         */
        public String getAddress() {
            String address = "";
            if (!TextUtils.isEmpty(this.city)) {
                address += this.city;
            }
            if (!TextUtils.isEmpty(this.region)) {
                address += this.region;
            }
            if (!TextUtils.isEmpty(this.area)) {
                address += this.area;
            }
            if (!TextUtils.isEmpty(this.name)) {
                address += this.name;
            }
            if (this.floor > 0) {
                address += this.floor;
                address += "楼";
            }
            return address;
        }
    }

    /**
     * The argument is sent as requestSign. Signing order: the five values are joined with "#" in
     * case-insensitive key order (appId, oid, oidType, requestSign, timestamp), the app key is
     * appended after another "#", and the SHA-1 hex of that string becomes sign.
     */
    private String preciseLocation (String preciseLocation) {
        final String imei= ((TelephonyManager) MyApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        Map<String,String> params = new HashMap<>();
        long currentTimeMillis = System.currentTimeMillis();
        params.put("timestamp", currentTimeMillis + "");
        params.put("appId", appId);
        params.put("oid", imei);
        params.put("oidType", "1");
        params.put("requestSign", preciseLocation);
        Log.e("lmj", "city==" + preciseLocation);
        Set<String> keySet = params.keySet();
        List<String> keyList = Arrays.asList(keySet.toArray(new String[keySet.size()]));
        // Arrays.asList wraps an array, which supports sort though not add or remove.
        Collections.sort(keyList, String.CASE_INSENSITIVE_ORDER); //按照key的字典序排列参数
        String param = "";
        for (String key: keyList) {
            param+= "#" + params.get(key);
        }
        // substring(1) drops the leading "#" added in the loop; sign is added after hashing, so it
        // is not part of its own input but is posted with the other parameters.
        params.put("sign", getSha1(param.substring(1) + "#" + appkey));
        return postLocation(params);
    }

    /**
     * Hex-encodes the SHA-1 digest of the UTF-8 bytes in lower case, giving 40 characters for the
     * 20-byte digest; returns null on any exception.
     */
    public String getSha1(String str){
        char hexDigits[] = {'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        try{
            java.security.MessageDigest mdTemp = java.security.MessageDigest.getInstance("SHA1");
            mdTemp.update(str.getBytes("UTF-8"));
            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j*2];
            int k = 0;
            for(int i=0;i<j;i++){
                byte byte0 =md[i];
                // The byte is sign-extended to int, so the mask is needed: 0xA3 becomes
                // 0xFFFFFFA3, shifting gives 0x0FFFFFFA, and & 0xf leaves 0xA, then the low nibble
                // 3, giving "a3".
                buf[k++]=hexDigits[byte0>>>4 & 0xf];
                buf[k++]=hexDigits[byte0 & 0xf];
            }
            return new String(buf);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Builds the semicolon-terminated header from the same map that was signed, so sign must
     * already be in it; a missing key prints as the text "null". The n, p and m fields are fixed
     * values.
     */
    public String authorization(Map<String, String> preciseLocation){
        String authorization = String.format("t=%s;a=%s;o=%s;ot=%s;n=%s;p=%s;m=%s;s=%s;"
                , preciseLocation.get("timestamp") //时间戳，毫秒数
                , preciseLocation.get("appId")
                , preciseLocation.get("oid") //oid
                , preciseLocation.get("oidType") //identificationID类型，1->IMEI
                , "0"
                , "v2" //接口版本号
                , "m"
                , preciseLocation.get("sign"));
        return authorization;
    }
}
