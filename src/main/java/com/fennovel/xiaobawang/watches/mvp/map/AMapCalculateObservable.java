/*
 * Turns one track segment, a CalculateResult holding start and end points, into route-following
 * sample points by running a blocking AMap route search when subscribed. call picks walking or
 * driving from the start point's movetype and runs the matching search. It then hands the result
 * to a merge overload, which adds step distances to the shared CalculateResult and fills
 * calculatePoints with sampled polyline vertices. The same CalculateResult object is mutated,
 * emitted once and completed even when the search fails; callers tell failure apart by
 * calculatePoints being null or empty.
 */
package com.fennovel.xiaobawang.watches.mvp.map;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.fennovel.xiaobawang.watches.bean.CalculateResult;
import com.fennovel.xiaobawang.watches.component.MyApplication;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class AMapCalculateObservable implements Observable.OnSubscribe<CalculateResult> {
    private static final int CALCULATE_METHOD_WALK = 1;         // 计算方式：步行
    private static final int CALCULATE_METHOD_DRIVE = 2;        // 计算方式：骑行
    private static final int WALK_SAMPLING = 3;                 // 步行抽样算法，每 n 个取 1 个
    private static final int DRIVE_SAMPLING = 3;                // 骑行抽样算法，每 n 个取 1 个
    /**
     * Metres, as returned by AMapUtils.calculateLineDistance; sampled vertices closer than this to
     * either segment end are dropped, so samples never sit on top of the endpoints.
     */
    private static final int BLURRY = 25;                       // 可容忍的模糊度

    /**
     * Serves as input and output at once: start and end must carry latlng before subscription, and
     * call writes distance and calculatePoints into it.
     */
    CalculateResult calculateResult;

    public AMapCalculateObservable(CalculateResult calculateResult) {
        this.calculateResult = calculateResult;
    }

    /**
     * The route search blocks the subscribing thread, so callers subscribe on a background
     * scheduler; CalculateUtil uses NetUtil.scheduler.
     */
    @Override
    public void call(Subscriber<? super CalculateResult> subscriber) {
        RouteSearch routeSearch = new RouteSearch(MyApplication.getInstance());
        LatLonPoint deptSite = new LatLonPoint(calculateResult.start.latlng.latitude, calculateResult.start.latlng.longitude);
        LatLonPoint destSite = new LatLonPoint(calculateResult.end.latlng.latitude, calculateResult.end.latlng.longitude);

        // Any movetype other than MODE_DRIVE, including MODE_UNKNOWN, is routed as walking.
        if (getCalculateMethod(calculateResult.start.movetype) == CALCULATE_METHOD_WALK) {
            WalkRouteResult walkRouteResult = calculateWalk(deptSite, destSite, routeSearch);
            merge(walkRouteResult, calculateResult);
        } else {
            DriveRouteResult driveRouteResult = calculateDrive(deptSite, destSite, routeSearch);
            merge(driveRouteResult, calculateResult);
        }
        subscriber.onNext(calculateResult);
        subscriber.onCompleted();
    }

    private static WalkRouteResult calculateWalk(LatLonPoint start, LatLonPoint end, RouteSearch routeSearch) {
        try {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(new RouteSearch.FromAndTo(start, end), 0);
            return routeSearch.calculateWalkRoute(query);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static DriveRouteResult calculateDrive(LatLonPoint start, LatLonPoint end, RouteSearch routeSearch) {
        try {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(
                    new RouteSearch.FromAndTo(start, end), 0, null, null, null);
            return routeSearch.calculateDriveRoute(query);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void merge(WalkRouteResult result, CalculateResult calculateResult) {
        // A null result returns before calculatePoints is assigned, so it stays null; an empty
        // path list below leaves it as an empty list instead, and CalculateUtil handles those two
        // cases differently.
        if (result == null) return;

        calculateResult.calculatePoints = new ArrayList<>();

        List<WalkPath> walkPaths = result.getPaths();
        if (walkPaths == null || walkPaths.size() <= 0) return;


        LatLng foo;
        LatLonPoint bar;
        // Only the first returned path is used.
        List<WalkStep> steps = walkPaths.get(0).getSteps();
        WalkStep step;
        List<LatLonPoint> polyline;
        // 抽样计数跨越所有步骤累计
        int count = 0;
        for (int i = 0, len = steps.size(); i < len; i++) {
            step = walkPaths.get(0).getSteps().get(i);
            // distance is added to, not reset, so it includes whatever value the CalculateResult
            // already held.
            calculateResult.distance += step.getDistance();

            polyline = step.getPolyline();
            for (int j = 0, len2 = polyline.size(); j < len2; j++) {
                bar = step.getPolyline().get(j);
                foo = new LatLng(bar.getLatitude(), bar.getLongitude());
                // count runs across all steps, so every third vertex of the whole path is a
                // candidate: for steps of 4 and 5 vertices, counts 1 to 9 pick step one's 3rd
                // vertex and step two's 2nd and 5th. Each is then kept only if it is at least
                // BLURRY metres from both start and end.
                if (++count % WALK_SAMPLING == 0
                        && !(AMapUtils.calculateLineDistance(calculateResult.start.latlng, foo) < BLURRY)
                        && !(AMapUtils.calculateLineDistance(calculateResult.end.latlng, foo) < BLURRY)) {
                    calculateResult.calculatePoints.add(foo);
                }
            }
        }

    }

    /**
     * Same sampling and distance accumulation as the walking overload, using DRIVE_SAMPLING.
     */
    private static void merge(DriveRouteResult result, CalculateResult calculateResult) {
        if (result == null) return;

        calculateResult.calculatePoints = new ArrayList<>();

        List<DrivePath> walkPaths = result.getPaths();
        if (walkPaths == null || walkPaths.size() <= 0) return;

        LatLng foo;
        LatLonPoint bar;
        List<DriveStep> steps = walkPaths.get(0).getSteps();
        DriveStep step;
        List<LatLonPoint> polyline;
        // 抽样计数跨越所有步骤累计
        int count = 0;
        for (int i = 0, len = steps.size(); i < len; i++) {
            step = walkPaths.get(0).getSteps().get(i);
            calculateResult.distance += step.getDistance();

            polyline = step.getPolyline();
            for (int j = 0, len2 = polyline.size(); j < len2; j++) {
                bar = step.getPolyline().get(j);
                foo = new LatLng(bar.getLatitude(), bar.getLongitude());
                if (++count % DRIVE_SAMPLING == 0
                        && !(AMapUtils.calculateLineDistance(calculateResult.start.latlng, foo) < BLURRY)
                        && !(AMapUtils.calculateLineDistance(calculateResult.end.latlng, foo) < BLURRY)) {
                    calculateResult.calculatePoints.add(foo);
                }
            }
        }
    }

    /**
     * Maps a CalculateUtil movetype to a search kind; unmatched values fall back to walking.
     */
    private static int getCalculateMethod(int movetype) {
        switch (movetype) {
            case CalculateUtil.MODE_WALK:
                return CALCULATE_METHOD_WALK;
            case CalculateUtil.MODE_DRIVE:
                return CALCULATE_METHOD_DRIVE;
        }
        return CALCULATE_METHOD_WALK;
    }
}
