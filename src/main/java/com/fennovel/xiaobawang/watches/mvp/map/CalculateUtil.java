/*
 * Builds the drawable track for a list of location reports. It links consecutive reports, decides
 * for each segment whether to draw a straight interpolated line or a route-following one, and
 * finally flattens everything into one list of linked points. calculateLocus runs an RxJava
 * pipeline that filters and annotates the caller's LocusResult.Data objects in place and sends
 * eligible segments to AMapCalculateObservable. It checks route results against straight-line
 * distance and stores outcomes in the "locus" ACache, keyed by movetype and both endpoints. Each
 * segment's polyline lives on its start point's polylinePoints, and the last step reads these back
 * from the original list to restore order.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.fennovel.xiaobawang.watches.bean.CalculateResult;
import com.fennovel.xiaobawang.watches.config.ACache;
import com.fennovel.xiaobawang.watches.network.socket.response.LocusResult;

import common.utils.NetUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;

public class CalculateUtil {

    public static final int MODE_UNKNOWN = 50;                  // 位置类型：未知
    public static final int MODE_WALK = 51;                     // 位置类型：步行
    public static final int MODE_DRIVE = 52;                    // 位置类型：骑行
    /**
     * Upper bound on route distance divided by straight-line distance; a 200 m hop with a 320 m
     * route gives 1.6 and is rejected.
     */
    private static final float RATIO = 1.5f;                    // 可容忍误差

    /**
     * insertDummyPoint splits a segment into DUMMY_POINTS_COUNT + 1 equal parts, yielding this
     * many interior points.
     */
    private static final int DUMMY_POINTS_COUNT = 5;            // 需要填充的假坐标点数

    /**
     * Largest allowed difference between the parsed dateTime values of consecutive points for a
     * segment to be route-searched.
     */
    private static final int INTERVAL_WALK = 399;               // 最大时间间隔：步行
    private static final int INTERVAL_DRIVE = 399;              // 最大时间间隔：骑行


    /**
     * Straight-line fallback: needs data.latlng and data.next.latlng set, and may set
     * polylinePoints to null for short hops.
     */
    public static void init(LocusResult.Data data) {
        data.polylinePoints = insertDummyPoint(data, data.next);
    }

    /**
     * Uses the route-sampled points as the segment's polyline.
     */
    public static void init(LocusResult.Data data, CalculateResult calculateResult) {
        data.polylinePoints = calculateResult.calculatePoints;
    }

    /**
     * Mutates the caller's list and its elements: removals, pre/next links, latlng, movetype,
     * polylinePoints and rotate are all written. The work runs on NetUtil.scheduler at
     * subscription, and one expanded list is emitted on the main thread.
     */
    public static Observable<List<LocusResult.Data>> calculateLocus(final List<LocusResult.Data> locusResults) {
        return Observable.defer(new Func0<Observable<LocusResult.Data>>() {
            @Override
            public Observable<LocusResult.Data> call() {
                // 过滤 positiontype 为 2 且模式不符的点
                final ArrayList<LocusResult.Data> tmpLocusResults = new ArrayList();
                // Iterating a copy lets points be removed from locusResults without shifting the
                // loop index; the removal also changes the caller's list.
                tmpLocusResults.addAll(locusResults);
                final int size = tmpLocusResults.size();
                LocusResult.Data data;
                for (int i = 0; i < size; i++) {
                    data = tmpLocusResults.get(i);
                    // Only positiontype 2 points can be removed; they survive when mode starts
                    // with one of the listed prefixes, and a null mode always removes them.
                    if (data.positiontype == 2
                            && (data.mode == null
                            || !(data.mode.startsWith("M12")
                                    || data.mode.startsWith("M13")
                                    || data.mode.startsWith("M1")
                                    || data.mode.startsWith("M2")
                                    || data.mode.startsWith("M3")
                                    || data.mode.startsWith("M4")))) {
                        locusResults.remove(data);
                    }
                }

                // 变量赋値
                final int length = locusResults.size();
                for (int i = 0; i < length; i++) {
                    data = locusResults.get(i);
                    if (i == 0) {
                        // googleLat and googleLng are divided by 1e6 to get degrees, e.g. 30123456
                        // becomes 30.123456; later points get latlng when their predecessor sets
                        // next.latlng.
                        data.latlng = new LatLng(data.googleLat / 1e6, data.googleLng / 1e6);
                    } else {
                        data.pre = locusResults.get(i - 1);
                    }
                    if (!(i == (length - 1))) {
                        data.next = locusResults.get(i + 1);
                        data.next.latlng = new LatLng(data.next.googleLat / 1e6, data.next.googleLng / 1e6);
                    }
                    // Must run in index order: an M9 mode copies pre.movetype, which the previous
                    // iteration has just set.
                    data.movetype = modeToMoveType(data, data.pre);
                }
                return Observable.from(locusResults);
            }
        })
                // 过滤最后一个
                .filter(new Func1<LocusResult.Data, Boolean>() {
                    @Override
                    public Boolean call(LocusResult.Data data) {
                        // Drops the last point, which has no segment of its own; later steps rely
                        // on next being non-null.
                        return data.next != null;
                    }
                })
                // 过滤时间间隔
                .filter(new Func1<LocusResult.Data, Boolean>() {
                    @Override
                    public Boolean call(LocusResult.Data data) {
                        // Only segments where both ends have positiontype 1 and the time gap is
                        // within getInterval are route-searched; all others get the straight
                        // fallback here and leave the stream. A non-numeric dateTime makes
                        // parseLong throw, and the whole Observable ends in error.
                        if (data.positiontype == 1 && data.next.positiontype == 1
                                && Long.parseLong(data.next.dateTime) - Long.parseLong(data.dateTime) <= getInterval(data.movetype)) {
                            return true;
                        }
                        init(data);
                        return false;
                    }
                })
                // 缓存取
                .filter(new Func1<LocusResult.Data, Boolean>() {
                    @Override
                    public Boolean call(LocusResult.Data data) {
                        // Key format must match cache(): movetype#startLat,startLng#endLat,endLng.
                        String key = data.movetype + "#" +
                                data.latlng.latitude + "," + data.latlng.longitude + "#" +
                                data.next.latlng.latitude + "," + data.next.latlng.longitude;
                        String value = ACache.get("locus").getString(key);
                        if (value != null) {
                            // ERROR marks a segment that failed the route checks before, so it
                            // gets the straight fallback without a new search; any cache hit
                            // leaves the stream.
                            if (!"ERROR".equals(value)) {
                                CalculateResult calculateResult = CalculateResult.fromString(value);
                                init(data, calculateResult);
                            } else {
                                init(data);
                            }
                            return false;
                        }
                        return true;
                    }
                })
                // 计算
                .flatMap(new Func1<LocusResult.Data, Observable<CalculateResult>>() {
                    @Override
                    public Observable<CalculateResult> call(LocusResult.Data start) {
                        CalculateResult calculateResult = new CalculateResult();
                        calculateResult.start = start;
                        calculateResult.end = start.next;
                        // Each search runs on NetUtil.scheduler, so flatMap may emit results in a
                        // different order than the points arrived; the final step therefore walks
                        // locusResults rather than the collected list.
                        return Observable.create(new AMapCalculateObservable(calculateResult)).subscribeOn(NetUtil.scheduler);
                    }
                })
                // 过滤空结果
                .filter(new Func1<CalculateResult, Boolean>() {
                    @Override
                    public Boolean call(CalculateResult calculateResult) {
                        // Null means the search itself failed; it is not cached, so the segment is
                        // searched again on a later call.
                        if (calculateResult.calculatePoints == null) {
                            init(calculateResult.start);
                            return false;
                        }
                        // Empty means the route gave no usable samples; it is cached as ERROR so
                        // it is not searched again.
                        if (calculateResult.calculatePoints.isEmpty()) {
                            init(calculateResult.start);
                            cache(calculateResult, "ERROR");
                            return false;
                        }
                        return true;
                    }
                })
                // 过滤计算误差
                .filter(new Func1<CalculateResult, Boolean>() {
                    @Override
                    public Boolean call(CalculateResult calculateResult) {
                        float airDistance = AMapUtils.calculateLineDistance(calculateResult.start.latlng, calculateResult.end.latlng);
                        // Adds the straight gaps from start to the first sample and from the last
                        // sample to end onto the summed step distances before comparing with
                        // airDistance.
                        calculateResult.distance += AMapUtils.calculateLineDistance(calculateResult.start.latlng, calculateResult.calculatePoints.get(0));
                        calculateResult.distance += AMapUtils.calculateLineDistance(calculateResult.end.latlng, calculateResult.calculatePoints.get(calculateResult.calculatePoints.size() - 1));
                        // Rejected segments fall back to straight lines and are cached as ERROR.
                        if (calculateResult.distance / airDistance > RATIO) {
                            init(calculateResult.start);
                            cache(calculateResult, "ERROR");
                            return false;
                        }
                        return true;
                    }
                })
                // 填充并缓存结果
                .map(new Func1<CalculateResult, LocusResult.Data>() {
                    @Override
                    public LocusResult.Data call(CalculateResult calculateResult) {
                        init(calculateResult.start, calculateResult);
                        // Caches the serialised result so a later call can rebuild it with
                        // CalculateResult.fromString.
                        cache(calculateResult, calculateResult.toString());
                        return calculateResult.start;
                    }
                })
                // 收集
                .toList()
                // 展开轨迹点并连接前后节点
                .map(new Func1<List<LocusResult.Data>, List<LocusResult.Data>>() {
                    @Override
                    public List<LocusResult.Data> call(List<LocusResult.Data> list) {
                        // 填充
                        final int size = locusResults.size();
                        // The collected list serves only as a completion signal; order comes from
                        // locusResults. Capacity size*8 is an initial size only; the list grows as
                        // needed.
                        List<LocusResult.Data> tmpList = new ArrayList<>(size * 8);
                        LocusResult.Data data;
                        for (int i = 0; i < size; i++) {
                            data = locusResults.get(i);
                            tmpList.add(data);

                            // Null polylinePoints means the segment has no interior points, so the
                            // point is followed directly by its successor.
                            if (data.polylinePoints != null) {
                                final int len = data.polylinePoints.size();
                                for (int j = 0; j < len; j++) {
                                    // Each interior point becomes a dummy Data with only latlng
                                    // and isDummy set.
                                    tmpList.add(wrap(data.polylinePoints.get(j)));
                                }
                            }
                        }

                        // 连接前后节点
                        final int length = tmpList.size();
                        // Must run after expansion, because it overwrites polylinePoints,
                        // replacing the lists just read above.
                        for (int i = 0; i < length; i++) {
                            data = tmpList.get(i);
                            if (!(i == 0)) {
                                data.pre = tmpList.get(i - 1);
                            }
                            if (!(i == (length - 1))) {
                                data.next = tmpList.get(i + 1);
                                // 假填充无角度
                                if (!data.isDummy) {
                                    // Rotation points from a real point toward the next element,
                                    // which may be a dummy point.
                                    data.rotate = MapUtil.getRotate(
                                            data.latlng.latitude, data.latlng.longitude, data.next.latlng.latitude, data.next.latlng.longitude);
                                }
                                // Every element except the first ends up with polylinePoints
                                // holding exactly its predecessor and itself, one drawable segment
                                // each.
                                data.next.polylinePoints = new ArrayList<>();
                                data.next.polylinePoints.add(data.latlng);
                                data.next.polylinePoints.add(data.next.latlng);
                            }
                        }

                        return tmpList;
                    }
                })
                .subscribeOn(NetUtil.scheduler)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null when start and end are under 100 m apart; otherwise five evenly spaced interior
     * points, e.g. latitudes 30.0 to 30.6 give 30.1 through 30.5, with longitude interpolated the
     * same way.
     */
    private static List<LatLng> insertDummyPoint(LocusResult.Data start, LocusResult.Data end) {
        int airDistance = (int) AMapUtils.calculateLineDistance(start.latlng, end.latlng);
        if (airDistance < 100) {
            return null;
        }

        List<LatLng> foos = new ArrayList<>();
        double latBase = start.latlng.latitude;
        double lonBase = start.latlng.longitude;
        double latDiff = (end.latlng.latitude - latBase) / (DUMMY_POINTS_COUNT + 1);
        double lonDiff = (end.latlng.longitude - lonBase) / (DUMMY_POINTS_COUNT + 1);
        int count = 0;
        while (count < DUMMY_POINTS_COUNT) {
            // ++count makes the factors 1 to 5, so neither endpoint is repeated.
            foos.add(new LatLng(++count * latDiff + latBase, count * lonDiff + lonBase));
        }
        return foos;
    }

    private static LocusResult.Data wrap(LatLng foo) {
        LocusResult.Data bar = new LocusResult.Data();
        bar.isDummy = true;
        bar.latlng = foo;
        return bar;
    }

    /**
     * Shares the key format with the cache lookup filter; value is either ERROR or
     * CalculateResult.toString().
     */
    private static void cache(CalculateResult calculateResult, String value) {
        String key = calculateResult.start.movetype + "#" +
                calculateResult.start.latlng.latitude + "," + calculateResult.start.latlng.longitude + "#" +
                calculateResult.end.latlng.latitude + "," + calculateResult.end.latlng.longitude;
        ACache.get("locus").put(key, value);
    }

    /**
     * Prefix checks run in order: empty mode gives unknown, M9 inherits the previous movetype
     * (unknown for the first point), M7 gives drive, M5 or M6 gives walk.
     */
    private static int modeToMoveType(@NonNull LocusResult.Data data, @Nullable LocusResult.Data previousData) {
        if (TextUtils.isEmpty(data.mode)) {
            return MODE_UNKNOWN;
        }

        if (data.mode.startsWith("M9")) {
            return previousData != null ? previousData.movetype : MODE_UNKNOWN;
        }

        if (data.mode.startsWith("M7")) {
            return MODE_DRIVE;
        }

        if (data.mode.startsWith("M5") || data.mode.startsWith("M6")) {
            return MODE_WALK;
        }

        return MODE_UNKNOWN;
    }

    /**
     * Unknown movetypes use the walking interval.
     */
    private static int getInterval(int movetype) {
        switch (movetype) {
            case MODE_WALK:
                return INTERVAL_WALK;
            case MODE_DRIVE:
                return INTERVAL_DRIVE;
        }
        return INTERVAL_WALK;
    }
}
